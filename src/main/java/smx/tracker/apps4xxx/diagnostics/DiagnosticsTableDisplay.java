/*
 * Swing panel that shows a read-only JTable backed by DiagnosticsTableModel, optionally inside a
 * titled etched border. Columns are built explicitly from DiagnosticsTableColumnData, each with
 * its width, its alignment and a striped renderer. Callers either replace the whole grid with
 * updateTable or write cells with updateDisplay, and getTableData exports the header and rows as
 * tab- or comma-separated text. Selection highlighting is shown only when the constructor allows
 * it.
 */
package smx.tracker.apps4xxx.diagnostics;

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

public class DiagnosticsTableDisplay extends JPanel{
	
	// number of characters one tab is assumed to span when estimating
	// column widths for tab separated output
	private final int NUM_SPACES_FOR_ONE_TAB = 8;

    /**
     * Used by the renderer to recognise the "Inaccurate" and "Error" cell texts.
     */
    ResourceBundle res;
     
    private BorderLayout borderLayout1 = new BorderLayout();
    private DiagnosticsTableModel tableData;
    /**
     * With viewport width tracking off, columns keep their assigned widths and the scroll pane
     * scrolls horizontally instead of shrinking them.
     */
    private JTable jTable1   = new JTable() {
		//Force auto resize off 
        public boolean getScrollableTracksViewportWidth() {
            return false;
        }
    };
    
    // scroll pane holding the table
    private JScrollPane ps = new JScrollPane();
    
    /**
     * Each entry's width and alignment configure one table column, and its title heads that column
     * in exported text.
     */
    private DiagnosticsTableColumnData[] columns;
    private String title;
    /**
     * Controls only the renderer's selection colours; rows can still be selected and read back
     * through getSelectedRows.
     */
    boolean tableSelectionAllowed;  
    Border border1;
    TitledBorder titledBorder1;
    
    private String newLineString = XTool.lineSeparator();

   /** Creates a new instance of DiagnosticsTableDisplay */
    public DiagnosticsTableDisplay(String aTitle,
    		                       DiagnosticsTableColumnData[] someColumns,
                                   String[] messages, 
                                   boolean tableSelectionAllowed) {
        res = Diagnostics.res;
        title = aTitle;
        columns = someColumns;
        this.tableSelectionAllowed = tableSelectionAllowed;
             
        // The model starts with one row per message, with the message in column 0.
        tableData = new DiagnosticsTableModel(columns, messages);
        try {
            // An exception here is printed and the panel may be left partly built.
            jbInit();
            this.setVisible(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public DiagnosticsTableDisplay(String aTitle,
    		                       DiagnosticsTableColumnData[] someColumns,
                                   String[] messages){
        // Selection highlighting is off in this form.
        this(aTitle, someColumns, messages, false);
    }
    
    public void enableControls(boolean enable) {
        jTable1.setEnabled(enable);
        ps.setEnabled(enable);
    }
                      
    /**
     * setAutoCreateColumnsFromModel(false) must come before setModel, or the table would build
     * default columns from the model and the columns added below would duplicate them. Each
     * column's model index is its position k, and header reordering is disabled, so view and model
     * column indexes stay equal.
     */
    private void jbInit() throws Exception {
        if (title != null) {
            border1 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
            titledBorder1 = new TitledBorder(border1, title);
            this.setBorder(titledBorder1);
        }
        this.setLayout(borderLayout1);
        
        jTable1.setAutoCreateColumnsFromModel(false);
        jTable1.setModel(tableData);
        jTable1.setShowGrid(false);
        
        for (int k = 0; k < columns.length; k++) {
            ColoredTableCellRenderer renderer = new ColoredTableCellRenderer();
            renderer.setHorizontalAlignment(columns[k].alignment);
            
            TableColumn column = new TableColumn(k, columns[k].width, renderer, null);
            jTable1.addColumn(column);
        }
        JTableHeader header = jTable1.getTableHeader();
        header.setUpdateTableInRealTime(false);
        header.setReorderingAllowed(false);
        this.setMinimumSize(new Dimension(150, 70));
        this.setPreferredSize(new Dimension(150, 70));
        ps.getViewport().add(jTable1);
        this.add(ps,BorderLayout.CENTER);
    } 
    
    /**
     * Writes each value one column to the right, so data column 0 lands in table column 1 and
     * column 0 is left as it is. Writes outside the model's rows or columns are ignored by the
     * model. An empty data array throws on data[0].
     */
    public void updateDisplay(String[][] data){
        int nrows = data.length;
        int ncols = data[0].length;

        for (int i = 0; i < nrows; ++i) {
            for (int j = 0; j < ncols; ++j)
                jTable1.setValueAt(data[i][j], i, j + 1);
        }

        jTable1.repaint();
    }
    

    /**
     * The model keeps the same instance but holds the new grid; revalidate lets the table resize
     * for a changed row count.
     */
    public void updateTable(String[][] data) {
        tableData.updateTableData(data);
        jTable1.setModel(tableData);
        
        jTable1.revalidate();
        jTable1.repaint();
    }
    
    
    
    
    
    /**
     * Odd rows get a light grey background. Cells whose text equals the bundle's "Inaccurate" or
     * "Error" string turn red even when selected.
     */
    private class ColoredTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, 
                                                       int column){
            
            if (isSelected && tableSelectionAllowed) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                super.setForeground(table.getForeground());
                if (row % 2 == 1) {
                    super.setBackground(new Color(235, 235, 235));
                } else {
                    super.setBackground(table.getBackground());
                }
            }
            
            if (res.getString("Inaccurate").equals(value) || 
            	res.getString("Error").equals(value)) {
                super.setBackground(Color.red);
            }

            setFont(table.getFont());
            setValue(value);

            // see if background of this cell is transparent
            Color bColor = getBackground();
            // A cell whose background matches an opaque table's background is left non-opaque, so
            // the table paints it.
            boolean isBColorTransparent = (bColor != null && bColor.equals(table.getBackground()) && table.isOpaque());
            setOpaque(!isBColorTransparent);

            return this;

        }

    }
    
    /**
     * Returns null when there are no rows. With "," each header is followed by one comma.
     * Otherwise the tab count after each header is (length of the row-0 value / 8 + 1) minus
     * (title length / 8). For example, value "12.345678" (9 chars) with title "dX" gives 2 - 0 = 2
     * tabs. A count of zero or less adds none.
     */
    public String getTableData(String separator) {
            
    	// a comma separator gets one separator per column, otherwise the
    	// gap is estimated in tabs
    	boolean csvMode = false;
    	if (separator.equals(",")) {
    		csvMode = true;
    	}
    	
        int rowCount = jTable1.getRowCount();
        if (rowCount == 0) {
            return null;
        }

        int colCount = jTable1.getColumnCount();
        
        StringBuffer data = new StringBuffer(1024);

        // Include column headers in data
        // Also, figure out how much space would have been allocated to the 
        // column
        int[] savedColumnLengths = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
			data.append(columns[i].title);
			int loop = 1;
			savedColumnLengths[i] = 1;
			if (csvMode == false) {
				String valPrinted = jTable1.getValueAt(0, i).toString();
				int spaces = valPrinted.length() / NUM_SPACES_FOR_ONE_TAB + 1;
				loop = spaces - columns[i].title.length() / NUM_SPACES_FOR_ONE_TAB;
				// Remembered so blank cells in this column later emit the same number of
				// separators.
				savedColumnLengths[i] = spaces;
			}
			for (int k = 0; k < loop; k++) {
				data.append(separator);
			}

        }
        data.append(XTool.lineSeparator());
        
        // append table data
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < colCount; ++j) {
                String item = jTable1.getValueAt(i, j).toString();
                // an empty or blank item is replaced by the gap saved for that column
                if (item.length() == 0 || item.equalsIgnoreCase(" ")) {
                	for (int k = 0; k < savedColumnLengths[j]; k++) {
						data.append(separator);
					}
                	continue;
                }
                else {
                	data.append(item).append(separator);
                }
                
            }
            
            data.append(XTool.lineSeparator());
        }

        return data.toString();
    }
    
    /**
     * Uses the tab estimate described above.
     */
    public String getTableData() {
           // by default use '\t' as separator
    	return getTableData("\t");
    }
    
    public boolean isDataAvailable() {
        return (jTable1.getRowCount() > 0);
    }

    public int[] getSelectedRows() {
        return jTable1.getSelectedRows();
    }

    public void clearSelection() {
        jTable1.clearSelection();
    }

}
