package smx.tracker.apps4xxx.operationalchecks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import smx.tracker.apps4xxx.utility.tools.XTool;

public class OpChecksTableDisplay extends JPanel {

    private final int NUM_SPACES_FOR_ONE_TAB = 8;

    ResourceBundle res = OperationalChecks.res;

    private BorderLayout borderLayout1 = new BorderLayout();

    private OpChecksTableModel tableData;

    /**
     * Returning false keeps the set column widths and adds a horizontal scroll bar instead of
     * squeezing the columns to the viewport.
     */
    private JTable jTable1 = new JTable() {
		public boolean getScrollableTracksViewportWidth() {
	    	return false;
		}
    };

    private JScrollPane ps = new JScrollPane();

    private OpChecksTableColumnData[] columns;

    private String title;

    // whether table click or highlight row-select is allowed
    boolean tableSelectionAllowed;

    Border border1;

    TitledBorder titledBorder1;

    // Creates the table display with the given title, columns and initial point data.
    public OpChecksTableDisplay(String title, OpChecksTableColumnData cols[], String[] pointData,
	    	boolean selectionAllowed) {
		super();
		this.title = title;
		columns = cols;
		tableSelectionAllowed = selectionAllowed;
	
		// The model that stores the individual points is created.
		tableData = new OpChecksTableModel(columns, pointData);
	
		try {
		    jbInit();
		    setVisible(true);
		} catch (Exception e) {
	    	e.printStackTrace();
		}
    }

    public OpChecksTableDisplay(String title, OpChecksTableColumnData cols[], String[] pointData) {
    	this(title, cols, pointData, false);
    }

    /**
     * Enables or disables the table and its scroll pane.
     * 
     * @param flag
     *            boolean value to enable the table and its scroll pane.
     */
    public void enableControls(boolean flag) {
    	jTable1.setEnabled(flag);
    	ps.setEnabled(flag);
    }

    // This method is called in the constructor to initialize this panel.
    // This method lays out the panel.
    private void jbInit() throws Exception {
	
		if (title != null) {
		    // The border and the title are constructed
		    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134));
		    titledBorder1 = new TitledBorder(border1, title);
		    setBorder(titledBorder1);
		}
	
		// The panel is set to BorderLayout.
		setLayout(borderLayout1);
	
		// Columns are built by hand below. Auto-creation would rebuild them from the model on
		// setModel and discard the custom renderers and widths.
		jTable1.setAutoCreateColumnsFromModel(false);
		// The table model is set to the JTable
		jTable1.setModel(tableData);
		jTable1.setShowGrid(false);
	
		// The individual columns of the table are constructed according
		// to the column description from the caller. A custom cell
		// renderer is used to render each cell in the column.
		for (int i = 0; i < columns.length; i++) {
		    // Each column is constructed from the view index and the
		    // width.
		    ColoredTableCellRenderer renderer = new ColoredTableCellRenderer();
		    // The horizontal alignment is established for the renderer
		    renderer.setHorizontalAlignment(columns[i].alignment);
		    // Model index i, a fixed width, this renderer and no editor. With no header value set,
		    // addColumn takes the title from the model's getColumnName.
		    TableColumn column = new TableColumn(i, columns[i].width, renderer, null);
	
		    // The column is added to the table.
		    jTable1.addColumn(column);
		}
	
		// Retrieve the table header and set the property for real-time
		// update to false.
		JTableHeader header = jTable1.getTableHeader();
		header.setUpdateTableInRealTime(false);
		// Set the property to disable reordering columns.
		header.setReorderingAllowed(false);
	
		// The minimum and the preferred size of this panel is set.
		setMinimumSize(new Dimension(150, 70));
		setPreferredSize(new Dimension(150, 70));
		ps.getViewport().add(jTable1);
		this.add(ps, BorderLayout.CENTER);
    }

    // This method is used to update the values in a table.
    // This method takes in a String array of the table data that has to
    // be displayed.
    public void updateDisplay(String[][] data) {
		// The values are written starting from the second table column.
		int nrows = data.length;
		// data must hold at least one row. Values go to table column n + 1, so column 0 is
		// untouched, and each row must hold fewer values than the table has columns.
		int ncols = data[0].length;
		for (int m = 0; m < nrows; m++)
			for (int n = 0; n < ncols; n++)
		    	jTable1.setValueAt(data[m][n], m, n + 1);
	
		// Repaint the table so the updated values are displayed
		jTable1.repaint();
    }

    // This method is used to update the values in a table.
    // This method takes in a String array of the table data that has to
    // be displayed.
    public void updateTable(String[][] data) {
		tableData.updateTableData(data);
		// The table is revalidated and repainted here to show the new rows.
		jTable1.setModel(tableData);
		jTable1.revalidate();
		jTable1.repaint();
    }

    // This method returns the data in the table.
    public String getTableData(String delimiter) {
    	boolean csvMode = false;
	
	
		if (delimiter.equals(",")) {
		    csvMode = true;
		}
	
		// The number of rows in the JTable is calculated.
		int row = jTable1.getRowCount();
		if (row == 0) {
		    // Callers get null for an empty table.
		    return null;
		}
	
		int col = jTable1.getColumnCount();
		// data string is created and is appended with the tableData
		StringBuffer data = new StringBuffer(1024);
	
		// stores the required no. of delimiters for each column
		int[] gapSpace = new int[columns.length];
		int required;
	
		for (int i = 0; i < columns.length; i++) {
			data.append(columns[i].title);
	
		    // Default: text file format
	    	gapSpace[i] = 1;
	    	required = 1;
	
	    	// in text mode, pad the header with tabs to line up with the first row
	    	if (csvMode == false) {
				// Text mode pads each header with tabs to the width of the first row's value. For
				// example value "12.345678" (9 chars) under title "dX" (2 chars) gives gapSpace
				// 9/8+1 = 2 and required 2 - 2/8 = 2 tabs.
				String test = jTable1.getValueAt(0, i).toString();
			
				gapSpace[i] = (test.length() / NUM_SPACES_FOR_ONE_TAB) + 1;
				required = ((test.length() / NUM_SPACES_FOR_ONE_TAB) + 1) - (columns[i].title.length() / NUM_SPACES_FOR_ONE_TAB);
		    	
			}
	    
	    	for (int k = 0; k < required; k++)
				data.append(delimiter);
		}
	
		data.append(XTool.lineSeparator());
	
		// The data from the JTable are read one by one and appended to
		// the data string.
		for (int i = 0; i < row; i++) {
	    	for (int j = 0; j < col; j++) {
				String test = jTable1.getValueAt(i, j).toString();
				// Empty or single-space cells get gapSpace delimiters so later columns stay
				// aligned. In csv mode this is one comma, an empty field. Every field, including
				// the last, is followed by a delimiter.
				if ((test.length() != 0) && (!test.equalsIgnoreCase(" ")))
		    		data.append(test).append(delimiter);
				else {
		    		for (int k = 0; k < gapSpace[j]; k++)
						data.append(delimiter);
				}
	    	}
	    
	    	data.append(XTool.lineSeparator());
		}
	
		return data.toString();
    }

    // This method returns the data in the table.
    public String getTableData() {
		return getTableData("\t");
    }

    public boolean isDataAvailable() {
		return jTable1.getRowCount() > 0;
    }

    public int[] getSelectedRows() {
		return jTable1.getSelectedRows();
    }

    public void clearSelection() {
		jTable1.clearSelection();
    }

    // Cell renderer that stripes alternate rows and marks inaccurate or
    // error results in red.
    private class ColoredTableCellRenderer extends DefaultTableCellRenderer {
	
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		    if (isSelected && tableSelectionAllowed) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
		    } else {
				// Odd rows get a light grey stripe unless the row is selected and selection is
				// allowed.
				super.setForeground(table.getForeground());
				if (row % 2 == 1)
		    		super.setBackground(new Color(235, 235, 235));
				else
		    		super.setBackground(table.getBackground());
		    }
		    // Inaccurate and Error cells are red regardless of striping or selection.
		    if (res.getString("Inaccurate").equals(value) || res.getString("Error").equals(value))
		    	super.setBackground(Color.red);
		    setFont(table.getFont());
		    setValue(value);
		    Color background = getBackground();
		    // A cell is opaque only when its background differs from the table's, so cells with a
		    // matching background let the table paint through.
		    boolean back_ok = (background != null) && (background.equals(table.getBackground())) && table.isOpaque();
		    setOpaque(!back_ok);
		    return this;
		}
    }

}
