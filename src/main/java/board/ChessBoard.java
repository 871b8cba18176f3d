/*
 * Holds the 8 by 8 grid of squares, places the starting pieces, and runs the game through mouse
 * presses. One press selects a piece of the side to move and paints every square canMove accepts
 * red; a second press on a red square moves or captures. The red background is the only record of
 * legal targets between the two presses, and resetAllSpaces clears it after each move or
 * deselection. After each move the turn flag flips, the window is told, and the move is appended
 * to the window's history area in numbered pairs.
 */
package board;

import gui.ChessWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class ChessBoard extends JPanel implements MouseInputListener 
{
	
/** MEMBER VARIABLES **/
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indexed [column][row]; row 0 is the top rank where black starts, and row 7 is the bottom
	 * rank where white starts.
	 */
	private Space board[][];
	/**
	 * The piece chosen by the first press, or null when nothing is selected.
	 */
	private Piece activePiece;
	private ChessWindow window;
	/**
	 * True while white is to move, matching Piece.getColor, which is true for white; white moves
	 * first.
	 */
	private boolean turn;
	/**
	 * Full-move number written before each of white's moves in the history; it grows after each
	 * black move.
	 */
	private int turnNum;
	
/** CONSTRUCTOR **/
	
	public ChessBoard(ChessWindow window) 
	{
		this.window = window;
		
		board = new Space[8][8];
		
		// GridLayout fills cells left to right, top to bottom, so setupSpaces adds squares row by
		// row for the screen position to match the board index.
		setLayout(new GridLayout(8, 8));
		turn = true;
		// Squares must exist before populate, which indexes board to place pieces.
		setupSpaces();
		populate();
		turnNum = 1;
	}
	
/** MEMBER FUNCTIONS **/
	
	private void addSpace(Color color, int column, int row) 
	{
		Space s = new Space(color, column, row);
		// The board listens to every square, and through the Piece constructor to every piece as
		// well.
		s.addMouseListener(this);
		add(s);
		board[column][row] = s;
	}
	
	/**
	 * Tests shape only: compares the target's column and row against the current square for each
	 * piece type, then rejects any target holding a piece of the mover's color. The piece's own
	 * square passes the rook, bishop and queen tests (offset 0), but the final occupancy check
	 * rejects it because the piece itself is there.
	 */
	private boolean canMove(Space currentSpace, Space moveSpace, String pieceType, boolean pieceColor, boolean hasMoved)
	{
		boolean canMove = false;
		
		switch(pieceType)
		{
			case "king":
				// King: one step along a column, along a row, or diagonally.
				if((moveSpace.getColumn() == currentSpace.getColumn()) && ((moveSpace.getRow() == (currentSpace.getRow() + 1)) || (moveSpace.getRow() == (currentSpace.getRow() - 1))))
				{
					canMove = true;
				} 
				else if((moveSpace.getRow() == currentSpace.getRow()) && ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) || (moveSpace.getColumn() == (currentSpace.getColumn() - 1))))
				{
					canMove = true;
				} 
				else if(((moveSpace.getColumn() == (currentSpace.getColumn() - 1)) && (moveSpace.getRow() == (currentSpace.getRow() - 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) && (moveSpace.getRow() == (currentSpace.getRow() + 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() - 1)) && (moveSpace.getRow() == (currentSpace.getRow() + 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) && (moveSpace.getRow() == (currentSpace.getRow() - 1))))
				{
					canMove = true;
				}
			break;
			
			case "rook":
				// Rook: any square sharing the current column or row.
				if((moveSpace.getColumn() == currentSpace.getColumn()) || (moveSpace.getRow() == currentSpace.getRow()))
				{
					canMove = true;
				}
			break;
			
			case "knight":
				// Knight: one column and two rows, or two columns and one row. A white knight at
				// b1 (column 1, row 7) matches a3, c3 and d2, and d2 is then dropped because a
				// white pawn stands there.
				if(((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) || (moveSpace.getColumn() == (currentSpace.getColumn() - 1)))
				  && ((moveSpace.getRow() == (currentSpace.getRow() + 2)) || (moveSpace.getRow() == (currentSpace.getRow() - 2))))
				{
					canMove = true;
				} 
				else if(((moveSpace.getColumn() == (currentSpace.getColumn() + 2)) || (moveSpace.getColumn() == (currentSpace.getColumn() - 2)))
					 && ((moveSpace.getRow() == (currentSpace.getRow() + 1)) || (moveSpace.getRow() == (currentSpace.getRow() - 1))))
				{
					canMove = true;
				}
			break;
			
			case "queen":
				if((moveSpace.getColumn() == currentSpace.getColumn()) && ((moveSpace.getRow() == (currentSpace.getRow() + 1)) || (moveSpace.getRow() == (currentSpace.getRow() - 1))))
				{
					canMove = true;
				} 
				else if((moveSpace.getRow() == currentSpace.getRow()) && ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) || (moveSpace.getColumn() == (currentSpace.getColumn() - 1))))
				{
					canMove = true;
				} 
				else if(((moveSpace.getColumn() == (currentSpace.getColumn() - 1)) && (moveSpace.getRow() == (currentSpace.getRow() - 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) && (moveSpace.getRow() == (currentSpace.getRow() + 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() - 1)) && (moveSpace.getRow() == (currentSpace.getRow() + 1)))
					 || ((moveSpace.getColumn() == (currentSpace.getColumn() + 1)) && (moveSpace.getRow() == (currentSpace.getRow() - 1)))) 
				{
					canMove = true;
				}
				
				// Same column or row, together with the diagonal loop below, covers every rook and
				// bishop target.
				if((moveSpace.getColumn() == currentSpace.getColumn()) || (moveSpace.getRow() == currentSpace.getRow()))
				{
					canMove = true;
				}
					
				// Checks diagonal spaces
				for(int i = 0; i < 8; i++)
				{
					if(((moveSpace.getColumn() == (currentSpace.getColumn() + i)) && (moveSpace.getRow() == (currentSpace.getRow() + i)))
					|| ((moveSpace.getColumn() == (currentSpace.getColumn() - i)) && (moveSpace.getRow() == (currentSpace.getRow() - i)))
					|| ((moveSpace.getColumn() == (currentSpace.getColumn() + i)) && (moveSpace.getRow() == (currentSpace.getRow() - i)))
					|| ((moveSpace.getColumn() == (currentSpace.getColumn() - i)) && (moveSpace.getRow() == (currentSpace.getRow() + i))))
					{
						canMove = true;
					}
				}
			break;
			
			case "pawn":
				// White pawns advance toward row 0 (row minus 1), and black pawns toward row 7. A
				// diagonal step counts only when the target holds a piece, and a straight step
				// only when it is empty.
				if(pieceColor) 
				{
					if((moveSpace.getColumn() == currentSpace.getColumn() - 1 || moveSpace.getColumn() == currentSpace.getColumn() + 1) && moveSpace.getRow() == currentSpace.getRow() - 1) 
					{
						if(moveSpace.getComponents().length > 0) 
						{
							canMove = true;
						}
					} 
					else if(!hasMoved) 
					{
						// Before its first move a pawn may also go two rows; for example, white
						// from e2 (column 4, row 6) may go to row 5 or row 4. Only the target
						// square is checked for emptiness.
						if(moveSpace.getColumn() == currentSpace.getColumn() && (moveSpace.getRow() == currentSpace.getRow() - 1 || moveSpace.getRow() == currentSpace.getRow() - 2) && moveSpace.getComponents().length == 0) 
						{
							canMove = true;
						}
						
					} 
					else 
					{
						if(moveSpace.getColumn() == currentSpace.getColumn() && moveSpace.getRow() == currentSpace.getRow() - 1 && moveSpace.getComponents().length == 0) 
						{
							canMove = true;
						}
					}
				}
				else 
				{
					if((moveSpace.getColumn() == currentSpace.getColumn() - 1 || moveSpace.getColumn() == currentSpace.getColumn() + 1) && moveSpace.getRow() == currentSpace.getRow() + 1) 
					{
						if(moveSpace.getComponents().length > 0) 
						{
							canMove = true;
						}
					} 
					else if(!hasMoved) 
					{
						if(moveSpace.getColumn() == currentSpace.getColumn() && (moveSpace.getRow() == currentSpace.getRow() + 1 || moveSpace.getRow() == currentSpace.getRow() + 2) && moveSpace.getComponents().length == 0) 
						{
							canMove = true;
						}
					} 
					else 
					{
						if(moveSpace.getColumn() == currentSpace.getColumn() && moveSpace.getRow() == currentSpace.getRow() + 1 && moveSpace.getComponents().length == 0) 
						{
							canMove = true;
						}
					}
				}
			break;
			
			case "bishop":
				// Loops for every diagonal space in front, behind, left, and right
				for(int i = 0; i < 8; i++)
				{
					if(((moveSpace.getColumn() == (currentSpace.getColumn() + i)) && (moveSpace.getRow() == (currentSpace.getRow() + i)))
					|| ((moveSpace.getColumn() == (currentSpace.getColumn() - i)) && (moveSpace.getRow() == (currentSpace.getRow() - i)))
				    || ((moveSpace.getColumn() == (currentSpace.getColumn() + i)) && (moveSpace.getRow() == (currentSpace.getRow() - i)))
				    || ((moveSpace.getColumn() == (currentSpace.getColumn() - i)) && (moveSpace.getRow() == (currentSpace.getRow() + i))))
					{
						canMove = true;
					}
				}
			break;
		}
		
		// Space is occupied by a piece of the same color
		if(moveSpace.getComponents().length > 0) 
		{
			// Every child of a square is a Piece, since populate and mousePressed add nothing
			// else.
			Piece pieceAtSpace = (Piece) moveSpace.getComponent(0);
			
			if(pieceAtSpace.getColor() == pieceColor) 
			{
				canMove = false;
			}
		}
		
		return canMove;
	}
	
	/**
	 * Places both armies, black on rows 0 and 1 and white on rows 6 and 7. Each Piece is given its
	 * square so it knows its position from the start.
	 */
	private void populate() 
	{
		// Black pieces: x, 0
		board[0][0].add(new Piece("black_rook", this, board[0][0]));
		board[1][0].add(new Piece("black_knight", this, board[1][0]));
		board[2][0].add(new Piece("black_bishop", this, board[2][0]));
		board[3][0].add(new Piece("black_queen", this, board[3][0]));
		board[4][0].add(new Piece("black_king", this, board[4][0]));
		board[5][0].add(new Piece("black_bishop", this, board[5][0]));
		board[6][0].add(new Piece("black_knight", this, board[6][0]));
		board[7][0].add(new Piece("black_rook", this, board[7][0]));
		
		// Black pawns: x, 1
		for(int i = 0; i < 8; i++)
		{
			board[i][1].add(new Piece("black_pawn", this, board[i][1]));
		}
		
		// White pieces: x, 7
		board[0][7].add(new Piece("white_rook", this, board[0][7]));
		board[1][7].add(new Piece("white_knight", this, board[1][7]));
		board[2][7].add(new Piece("white_bishop", this, board[2][7]));
		board[3][7].add(new Piece("white_queen", this, board[3][7]));
		board[4][7].add(new Piece("white_king", this, board[4][7]));
		board[5][7].add(new Piece("white_bishop", this, board[5][7]));
		board[6][7].add(new Piece("white_knight", this, board[6][7]));
		board[7][7].add(new Piece("white_rook", this, board[7][7]));
		
		// White pawns: x, 6
		for(int i = 0; i < 8; i++)
		{
			board[i][6].add(new Piece("white_pawn", this, board[i][6]));
		}
	}
	
	/**
	 * Restores every square's starting color, which erases the red move markers.
	 */
	private void resetAllSpaces()
	{
		for(Space[] column : board)
		{
			for(Space s : column)
			{
				s.reset();
			}
		}
	}
	
	/**
	 * Square color follows the parity of column plus row: an even sum gives light gray, so a8
	 * (column 0, row 0) is light and h8 (column 7, row 0) is dark.
	 */
	private void setupSpaces() 
	{
		// Setup rows
		for(int i = 0; i < 8; i++)
		{
			if(i % 2 == 0)
			{
				// Even rows (light) 
				for(int j = 0; j < 8; j++)
				{
					if(j % 2 == 0)
					{
						addSpace(Color.LIGHT_GRAY, j, i);
					}
					else
					{
						addSpace(Color.DARK_GRAY, j, i);
					}
				}
			}
			else
			{
				// Odd rows (dark)
				for(int j = 0; j < 8; j++)
				{
					if(j % 2 != 0)
					{
						addSpace(Color.LIGHT_GRAY, j, i);
					}
					else
					{
						addSpace(Color.DARK_GRAY, j, i);
					}
				}
			}
		}
	}
	
/** OVERRIDES **/
	
	public void mouseClicked(MouseEvent e) 
	{
		
	}

	public void mousePressed(MouseEvent e) 
	{
		// Both squares and pieces report here, so the event's component can be either.
		Component clicked = e.getComponent();
		
		// A click on an occupied space outside its piece counts as a click on the piece
		if(clicked instanceof Space && ((Space) clicked).getComponentCount() > 0)
		{
			clicked = ((Space) clicked).getComponent(0);
		}
		
		// Clicked on a piece
		if(clicked instanceof Piece) 
		{
			// First press: select the piece, and mark its targets only if it belongs to the side
			// to move; otherwise drop the selection at once.
			if(activePiece == null) 
			{
				activePiece = (Piece) clicked;
				Space currentSpace = activePiece.getSpace();
				
				if(activePiece.getColor() == turn) 
				{
					// Every one of the 64 squares is tested, and each accepted one is painted red
					// as a marker for the second press.
					for(Space[] column : board) 
					{
						for(Space s : column)
						{
							// Check to see if the piece can move to the space
							if(canMove(currentSpace, s, activePiece.getType(), activePiece.getColor(), activePiece.hasMoved))
							{
								s.setBackground(Color.RED);
							}
						}
					}
				} 
				else 
				{
					activePiece = null;
				}
			} 
			else 
			{
				// Active piece does not belong to the player whose turn it is
				if(activePiece.getColor() != turn) 
				{
					activePiece = null;
				} 
				else if(activePiece != clicked) 
				{
					Piece p = (Piece) clicked;
					
					// Move piece to the space if it is a valid move
					if(activePiece.getColor() != p.getColor() && p.getSpace().getBackground() == Color.RED) 
					{
						// The captured piece is hidden and removed from its square before the
						// mover is added, so the square ends up with one child.
						clicked.setVisible(false);
						Space s = p.getSpace();
						s.removeAll();
						activePiece.setLocation(s.getX(), s.getY());
						activePiece.setSpace(s);
						s.add(activePiece);
						s.repaint();
						s.revalidate();
						// The turn flips before the history is written, so turn being true here
						// means black just moved: black's move ends the line and advances turnNum.
						// White writes "1. Nf3 " and black's reply appends "Nc6" plus a newline.
						turn = !turn;
						window.updateTurn();
						resetAllSpaces();
						if(turn) 
						{
							// Captures put x between the piece letter and the square, e.g. "Nxe5";
							// pawn captures show only "xe5" because pawns have an empty ID.
							window.historyArea.append(activePiece.getID() + "x" + s.toString() + "\n");
							turnNum++;
						} 
						else 
						{
							window.historyArea.append(turnNum + ". " + activePiece.getID() + "x" + s.toString() + " ");
						}
						
						// Setting hasMoved after the first move ends the pawn's two-square option
						// in canMove.
						if(!activePiece.hasMoved) 
						{
							activePiece.hasMoved = true;
						}
						
						activePiece = null;
					}
					else 
					{
						activePiece = null;
						resetAllSpaces();
					}
				} 
				else 
				{
					// Pressing the selected piece again deselects it.
					activePiece = null;
					resetAllSpaces();
				}
			}
		}
					
		// Clicked on a space
		if(clicked instanceof Space && activePiece != null) 
		{			
			// Only empty squares reach here, since a press on an occupied square was turned into a
			// press on its piece above. A press on an unmarked empty square leaves the selection
			// as it is.
			if(activePiece.getColor() != turn) 
			{
				activePiece = null;
			} 
			else 
			{
				Space s = (Space) clicked;
				
				if(s.getBackground() == Color.RED) 
				{
					// Move piece to space and change turn if possible
					activePiece.setLocation(s.getX(), s.getY());
					// Adding the piece to the new square removes it from its old one, because a
					// Swing component has only one parent.
					s.add(activePiece);
					activePiece.setSpace(s);
					s.repaint();
					s.revalidate();
					turn = !turn;
					window.updateTurn();
					resetAllSpaces();
					
					if(turn) 
					{
						// Non-capture moves are recorded as the piece letter plus the square, e.g.
						// "e4" for a pawn or "Nf3" for a knight.
						window.historyArea.append(activePiece.getID() + s.toString() + "\n");
						turnNum++;
					} 
					else
					{
						window.historyArea.append(turnNum + ". " + activePiece.getID() + s.toString() + " ");
					}
					
					if(!activePiece.hasMoved) 
					{
						activePiece.hasMoved = true;
					}
					activePiece = null;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) 
	{
		
	}

	public void mouseEntered(MouseEvent e) 
	{
		
	}

	public void mouseExited(MouseEvent e) 
	{
		
	}

	public void mouseDragged(MouseEvent e) 
	{
		
	}

	public void mouseMoved(MouseEvent e) 
	{
		
	}
	
}
