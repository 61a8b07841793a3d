package smx.tracker.apps4xxx.operationalchecks;

/**
 * Title, width and alignment of one column of an operational checks results table.
 */
public class OpChecksTableColumnData
{
	public String title;
	public int width;
	/**
	 * Expected to be a SwingConstants alignment value; it is stored as given and not checked here.
	 */
	public int alignment;

	/**
	 * @param pTitle		Column heading, also written as the header of saved data.
	 * @param pWidth		Preferred column width in pixels.
	 * @param pAlignment	SwingConstants.LEFT or SwingConstants.RIGHT.
	 */
	public OpChecksTableColumnData(String pTitle, int pWidth, int pAlignment)
	{
		title = pTitle;
		width = pWidth;
		alignment = pAlignment;
	}
}
