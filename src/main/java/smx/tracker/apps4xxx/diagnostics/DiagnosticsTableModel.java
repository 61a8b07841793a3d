/*
 * Read-only table model over a String grid: initial rows hold messages in column 0, and
 * updateTableData swaps in a new grid, where null means no rows, then notifies listeners.
 * Out-of-range reads return "" and writes are ignored.
 */
package smx.tracker.apps4xxx.diagnostics;

import javax.swing.table.AbstractTableModel;

class DiagnosticsTableModel extends AbstractTableModel {
    
    DiagnosticsTableColumnData[]  columns;
    int                nrows;
    
    String[][]         data;
    
    public DiagnosticsTableModel(DiagnosticsTableColumnData[] someColumns,
                                 String[] messages){    
        columns = someColumns;
		if (messages == null) {
		    nrows = 0;
		} else {
			nrows = messages.length;
		}
		
		// Columns other than 0 start as null.
		data = new String[nrows][columns.length];
		for (int i = 0; i < nrows; ++i) {
		    data[i][0] = messages[i];
		} 
       
    }
    
   /**
    * The array is stored as given, not copied.
    */
   public void updateTableData(String[][] data) {
       this.data = data;

       if (data == null) {
            nrows = 0;
       } else {
           nrows = data.length;
       }
       fireTableDataChanged();
    }
	
    public int getRowCount() {
        return nrows;
    }
    
    public int getColumnCount() {
        return columns == null ? 0 : columns.length;
    }
    
    public String getColumnName(int column) {
        return columns[column].title;
    }
    
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    /**
     * Any index outside the current rows or columns yields "".
     */
    public Object getValueAt(int row, int column) {
        if (row < 0 || row >= getRowCount() || column < 0 ||
            column >= getColumnCount()) {
            return "";
        }

        return data[row][column];
    }
    
    public void setValueAt(Object value, int row, int column) {
        if (row < 0 || row >= getRowCount() || column < 0 ||
            column >= getColumnCount()) {
            return;
        }

        data[row][column] = (String)value;
    }
    
}
