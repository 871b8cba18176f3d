/*
 * A board piece shown as a label holding its image. It is built from a name like "white_knight":
 * the first part sets the color flag (true for white), and the second part sets the type string
 * that ChessBoard's move rules switch on. It keeps a link to the square it stands on, which
 * ChessBoard updates on each move, and a public hasMoved flag that ChessBoard sets after the first
 * move.
 */
package board;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Piece extends JLabel
{
	
/** MEMBER VARIABLES **/
	
	private static final long serialVersionUID = 1L;

	private boolean color;
	private Space space;
	private String type;
	
	public boolean hasMoved;
	
/** CONSTRUCTOR (PIECE) **/
	
	public Piece(String piece, ChessBoard board, Space currentSpace)
	{
		// Registering the board lets presses on the piece itself reach ChessBoard.mousePressed.
		addMouseListener(board);
		setSize(120, 120);
		
		// The name must contain an underscore; without one, split returns a single element and
		// index 1 does not exist.
		String pieceColor = piece.split("_")[0];
		type = piece.split("_")[1];
	
		setColor(pieceColor);
		setPieceImage(piece);
		setSpace(currentSpace);
		hasMoved = false;
	}
	
/** MEMBER FUNCTIONS **/
	
	public boolean getColor() 
	{
		return color;
	}
	
	public Space getSpace() 
	{
		return space;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getID() 
	{
		// Returns the letter used in the move history; pawns and unknown types give an empty
		// string.
		String id = "";
		
		switch(type) 
		{
			case "knight":
				id = "N";
				break;
				
			case "king":
				id = "K";
				break;
				
			case "queen":
				id = "Q";
				break;
				
			case "bishop":
				id = "B";
				break;
				
			case "rook":
				id = "R";
				break;
				
			// Note: Pawns have no ID
		}
		
		return id;
	}
	
	public void setSpace(Space newSpace)
	{
		space = newSpace;
	}
	
	private void setPieceImage(String piece)
	{
		// The image is read from the classpath, e.g. /resources/white_knight.png for
		// "white_knight".
		String path = "/resources/" + piece + ".png";
	
		try
		{
			BufferedImage image = ImageIO.read(getClass().getResource(path));
			setIcon(new ImageIcon(image));
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(null, "Error reading images.");
		}
	}
	
	private void setColor(String pieceColor)
	{
		switch(pieceColor)
		{
			case "white":
				color = true;
			break;
			
			case "black":
				color = false;
			break;
			
			default:
				// An unknown color shows a dialog and leaves color at its default false, which the
				// board treats as black.
				JOptionPane.showMessageDialog(null, "Error determining piece color.");
			break;
		}
	}
	
}
