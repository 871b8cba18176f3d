/*
 * One board square shown as a panel. It remembers its grid column and row and its starting color,
 * so highlights can be undone and its name can be given in algebraic notation.
 */
package board;

import java.awt.Color;

import javax.swing.JPanel;

public class Space extends JPanel
{
	
/** MEMBER VARIABLES **/
	
	private static final long serialVersionUID = 1L;

	private Color startColor;
	private int column;
	private int row;
	
/** CONSTRUCTOR (SPACE) **/
	
	public Space(Color color, int x, int y)
	{
		setSize(120, 120);
		setBackground(color);
		startColor = color;
		column = x;
		row = y;
	}
	
/** MEMBER FUNCTIONS **/

	public void reset()
	{
		setBackground(startColor);
		repaint();
		revalidate();
	}
	
	public int getColumn()
	{
		return column;
	}
	
	public int getRow() 
	{
		return row;
	}
	
	/**
	 * Returns the square's name in algebraic notation, e.g. "e4".
	 */
	public String toString() 
	{
		String cID = "abcdefgh";
		String rID = "87654321";
		
		// Column 0 maps to "a" and row 0 to "8", so column 4, row 6 gives "e2".
		return cID.substring(column, column + 1) + rID.substring(row, row + 1);
	}
}
