package smx.tracker.apps4xxx.operationalchecks;

import javax.swing.table.AbstractTableModel;

// The custom table model which is used to store the individual points
// read in from the 4xxx.
// This implements the TableModel interface.
class OpChecksTableModel extends AbstractTableModel {

    // Array of column definitions.
    OpChecksTableColumnData[] columns;

    // The number of rows
    int nrows;

    // A string array used to store the data.
    String[][] data;

    public OpChecksTableModel(OpChecksTableColumnData[] columns, String[] data) {
		this.columns = columns;
		// A null data array gives zero rows.
		nrows = data == null ? 0 : data.length;
		// Initial values fill only the first column. All other cells start as null.
		this.data = new String[nrows][this.columns.length];
		for (int i = 0; i < nrows; i++)
			this.data[i][0] = data[i];
    }

    public void updateTableData(String[][] data) {
		// The array is kept by reference, so setValueAt writes into the caller's array.
		this.data = data;
		nrows = data == null ? 0 : data.length;
		fireTableDataChanged();
    }

    // Returns the number of rows in this table.
    public int getRowCount() {
		return nrows;
    }

    // Returns the number of columns in this table.
    public int getColumnCount() {
		return columns == null ? 0 : columns.length;
    }

    // Returns the column name for a given zero-offset column index.
    public String getColumnName(int column) {
		return columns[column].title;
    }

    // Returns true if the row,col cell is editable. Otherwise
    // - returns false.
    public boolean isCellEditable(int row, int column) {
		return false;
    }

    // Returns the cell contents advancing by rows first.
    public Object getValueAt(int row, int column) {
		if (row >= 0 && row < this.getRowCount() && column >= 0 && column < this.getColumnCount()) {
	    	return data[row][column];
		} else
	    	return "";
    }

    public void setValueAt(Object value, int row, int column) {
		// Writes outside the row or column range are silently ignored.
		if (row >= 0 && row < this.getRowCount() && column >= 0 && column < this.getColumnCount())
			data[row][column] = (String) value;
    }

}
