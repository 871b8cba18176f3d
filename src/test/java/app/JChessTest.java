/*
 * Drives JChess as a user would and checks what shows on screen. Each test builds a fresh program
 * and clicks a time-mode button through start, which stores the program in app. The board, space
 * and piece helpers then find components by their index in that program's window, so start must
 * come before them. Presses are synthetic mouse events sent on the event dispatch thread, and each
 * one reports the spaces left red. After each test every open window is disposed.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import board.ChessBoard;
import board.Piece;
import board.Space;
import gui.ChessWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Plays the game as a user does: buttons are clicked and mouse presses reach the board's pieces
 * and spaces, all on the event dispatch thread.
 */
class JChessTest
{
	
	/**
	 * Replaced by each test and read by the component helpers; the helpers fail until a test has
	 * set it.
	 */
	private JChess app;
	
	/**
	 * MouseEvent's class setup takes the toolkit's lock. Done before any window shows, it cannot
	 * deadlock with the X event thread handling that window.
	 */
	@BeforeAll
	static void loadMouseEvent() throws Exception
	{
		Class.forName(MouseEvent.class.getName());
	}
	
	/**
	 * Disposing all windows keeps shown() from finding a frame or dialog left over from an earlier
	 * test.
	 */
	@AfterEach
	void closeWindows() throws Exception
	{
		edt(() -> 
		{
			for(Window w : Window.getWindows())
			{
				w.dispose();
			}
			return null;
		});
	}
	
	@Test
	void startAsksForTimeMode() throws Exception
	{
		app = new JChess();
		edt(() -> 
		{
			app.run();
			return null;
		});
		
		assertTrue(app.timeSelectionFrame.isVisible());
		assertEquals(JFrame.EXIT_ON_CLOSE, app.timeSelectionFrame.getDefaultCloseOperation());
		// texts() flattens nested containers into single-spaced text in component order, so this
		// checks the labels and the order of the buttons.
		assertEquals("Select time mode: Untimed Bullet (1 min.) Blitz (5 min.) Rapid (10 min.)", texts(app.timeSelectionFrame.getContentPane()));
	}
	
	@Test
	void choosingModeOpensBoardWithClocks() throws Exception
	{
		// Indexed by mode, so times[1] is Bullet's 60 seconds; Untimed (0) shows no clocks.
		String[] times = {"", "60", "300", "600"};
		
		for(int mode = 0; mode < 4; mode++)
		{
			ChessWindow window = start(mode);
			// Only timed modes add the two clock labels, e.g. mode 2 expects "... White's
			// Remaining Time: 300 | Black's Remaining Time: 300".
			String clocks = mode == 0 ? "" : " | White's Remaining Time: " + times[mode] + " | Black's Remaining Time: " + times[mode];
			
			assertFalse(app.timeSelectionFrame.isVisible());
			assertTrue(window.isVisible());
			assertEquals("JChess", window.getTitle());
			assertEquals("Current Turn: White" + clocks + " Show History", texts(header(window)));
		}
		
		String back = "rook knight bishop queen king bishop knight rook ";
		String pawns = "pawn pawn pawn pawn pawn pawn pawn pawn ";
		// Each word gets a colour prefix, so "rook " becomes "black_rook ".
		String black = (back + pawns).replaceAll("(\\w+) ", "black_$1 ");
		String white = (pawns + back).replaceAll("(\\w+) ", "white_$1 ");
		// Empty spaces are counted across rows until the next piece, so rows 2 to 5 appear as a
		// single "32 empty".
		assertEquals(black + "32 empty " + white, edt(() -> 
		{
			String layout = "";
			int empty = 0;
			
			for(int row = 0; row < 8; row++)
			{
				for(int column = 0; column < 8; column++)
				{
					Piece p = piece(column, row);
					
					if(p == null)
					{
						empty++;
						continue;
					}
					layout += (empty > 0 ? empty + " empty " : "") + (p.getColor() ? "white_" : "black_") + p.getType() + " ";
					empty = 0;
				}
			}
			return layout;
		}));
	}
	
	@Test
	void selectingMarksReachableSpaces() throws Exception
	{
		start(0);
		
		assertEquals("", edt(() -> press(piece(4, 1))), "a black piece is not White's to select");
		assertEquals("e4 e3", edt(() -> press(piece(4, 6))));
		// Pressing an empty space that is not red keeps the selection and its red spaces.
		assertEquals("e4 e3", edt(() -> press(space(0, 4))), "an empty space that is not red");
		// Pressing the selected piece again clears the selection.
		assertEquals("", edt(() -> press(piece(4, 6))), "the selected piece again");
		edt(() -> press(piece(4, 6)));
		// Pressing one of White's other pieces that is not a target clears the selection rather
		// than selecting that piece, so the next press finds nothing red.
		assertEquals("", edt(() -> press(piece(3, 6))), "another piece that is no target");
		assertEquals("", edt(() -> press(space(4, 4))), "the selection was cleared");
	}
	
	@Test
	void movingPassesTurnAndWritesHistory() throws Exception
	{
		ChessWindow window = start(0);
		
		edt(() -> press(piece(4, 6)));
		edt(() -> press(space(4, 4)));
		
		assertEquals("pawn", edt(() -> piece(4, 4).getType()));
		assertNull(edt(() -> piece(4, 6)));
		assertEquals("Current Turn: Black Show History", texts(header(window)));
		// After White's move the history holds the move number, the move and a space; Black's
		// reply ends the line.
		assertEquals("1. e4 ", window.historyArea.getText());
		
		edt(() -> press(piece(4, 1)));
		edt(() -> press(space(4, 3)));
		
		assertEquals("Current Turn: White Show History", texts(header(window)));
		assertEquals("1. e4 e5\n", window.historyArea.getText());
	}
	
	@Test
	void capturingRemovesTheEnemyPiece() throws Exception
	{
		ChessWindow window = start(0);
		
		play(4, 6, 4, 4);
		play(3, 1, 3, 3);
		// The black pawn's own space, d5, is among the red ones, so pressing the pawn itself makes
		// the capture.
		assertEquals("d5 e5", edt(() -> press(piece(4, 4))), "the black pawn stands on a red space");
		edt(() -> press(piece(3, 3)));
		
		// A single child shows that the captured piece was removed, not stacked under the
		// capturer.
		assertEquals(1, edt(() -> space(3, 3).getComponentCount()));
		assertTrue(edt(() -> piece(3, 3).getColor()));
		assertEquals("1. e4 d5\n2. xd5 ", window.historyArea.getText());
		
		// A press beside the piece on a red space captures as well
		edt(() -> press(piece(3, 0)));
		edt(() -> press(space(3, 3)));
		
		assertEquals(1, edt(() -> space(3, 3).getComponentCount()));
		assertEquals("queen", edt(() -> piece(3, 3).getType()));
		assertEquals("1. e4 d5\n2. xd5 Qxd5\n", window.historyArea.getText());
	}
	
	@Test
	void clocksRunForSideToMoveAfterWhitesFirstMove() throws Exception
	{
		ChessWindow window = start(1);
		// The test reads header children 4 and 7 as White's and Black's clock labels.
		JLabel white = (JLabel) header(window).getComponent(4);
		JLabel black = (JLabel) header(window).getComponent(7);
		
		assertEquals("60 60", edt(() -> 
		{
			// Each direct call counts one tick, as the step from 60 to 59 shows.
			window.actionPerformed(null);
			return white.getText() + " " + black.getText();
		}), "no clock runs before White's first move");
		assertEquals("60 59", edt(() -> 
		{
			play(4, 6, 4, 4);
			window.actionPerformed(null);
			return white.getText() + " " + black.getText();
		}));
		assertEquals("59 59", edt(() -> 
		{
			play(4, 1, 4, 3);
			window.actionPerformed(null);
			return white.getText() + " " + black.getText();
		}));
		
		// Posted without waiting, so the test thread stays free to find and close the time-out
		// message. It ticks White's clock, since White is to move, until it reads 0.
		SwingUtilities.invokeLater(() -> 
		{
			while(!white.getText().equals("0"))
			{
				window.actionPerformed(null);
			}
		});
		
		assertEquals("Black wins by time!", dismissMessage());
		// Gives any tick that still runs time to change the label before the check.
		Thread.sleep(1500);
		assertEquals("0", edt(white::getText), "the clocks stop at 0");
	}
	
	@Test
	void showHistoryOpensPlayHistory() throws Exception
	{
		ChessWindow window = start(0);
		// Knight from g1 to f3, the move written as "Nf3".
		play(6, 7, 5, 5);
		
		edt(() -> 
		{
			((AbstractButton) header(window).getComponent(2)).doClick();
			return null;
		});
		
		// Polls, because the history frame may appear only after the click.
		JFrame history = (JFrame) shown("Play History");
		assertEquals("1. Nf3 ", ((JTextArea) history.getContentPane().getComponent(0)).getText());
	}
	
	@Test
	void pawnsStepForwardAndTakeDiagonally() throws Exception
	{
		start(0);
		
		play(4, 6, 4, 5);
		// After White's e3, Black's d7 pawn may go one or two steps.
		assertEquals("d6 d5", reach(3, 1), "black pawns move down the board");
		play(3, 1, 3, 3);
		assertEquals("e4", reach(4, 5), "one step once moved");
		play(4, 5, 4, 4);
		play(4, 1, 4, 3);
		// The black e5 pawn blocks e4 to e5, and d5 holds a black pawn, so only d5 is red.
		assertEquals("d5", reach(4, 4), "forward is blocked, only an occupied diagonal is taken");
	}
	
	@Test
	void piecesReachTheirShapesButNotOwnPieces() throws Exception
	{
		start(0);
		
		assertEquals("a3 c3", reach(1, 7));
		// The expected lists include squares behind other pieces, such as e3 past the d2 pawn, and
		// leave out only squares that hold White's own pieces.
		assertEquals("h6 g5 f4 a3 e3", reach(2, 7));
		assertEquals("a8 a7 a6 a5 a4 a3", reach(0, 7));
		assertEquals("d8 d7 d6 d5 h5 a4 d4 g4 b3 d3 f3", reach(3, 7));
		assertEquals("", reach(4, 7));
		play(4, 6, 4, 4);
		// Black's reply hands the turn back, so White can select again.
		play(0, 1, 0, 2);
		assertEquals("e2", reach(4, 7));
	}
	
/** HELPERS **/
	
	private static <T> T edt(Callable<T> task) throws Exception
	{
		// Runs in place when already on the event thread, so nested calls such as play inside an
		// edt lambda do not reach invokeAndWait, which throws when called from that thread.
		if(SwingUtilities.isEventDispatchThread())
		{
			return task.call();
		}
		// The FutureTask carries the result back, and get rethrows a failure from the task wrapped
		// in an ExecutionException.
		FutureTask<T> future = new FutureTask<>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}
	
	/** Starts the program and clicks the time mode button at the given place, 0 for Untimed. */
	private ChessWindow start(int mode) throws Exception
	{
		app = new JChess();
		return edt(() -> 
		{
			app.run();
			((AbstractButton) ((Container) app.timeSelectionFrame.getContentPane().getComponent(1)).getComponent(mode)).doClick();
			return app.window;
		});
	}
	
	private ChessBoard board()
	{
		// Child 1 of the window's content pane is the board; child 0 is the header.
		return (ChessBoard) app.window.getContentPane().getComponent(1);
	}
	
	private Space space(int column, int row)
	{
		// The 64 spaces are row-major with row 0 as Black's back rank, so (4, 6) is index 52, e2.
		return (Space) board().getComponent(row * 8 + column);
	}
	
	private Piece piece(int column, int row)
	{
		Space s = space(column, row);
		// A space's only child, when present, is its piece.
		return s.getComponentCount() == 0 ? null : (Piece) s.getComponent(0);
	}
	
	/** Presses the mouse on a component and returns the red spaces afterwards. */
	private String press(Component c)
	{
		// dispatchEvent runs the listeners at once rather than queueing the event, so callers must
		// already be on the event thread. The press is at (1, 1) with a click count of 1.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		String red = "";
		
		for(Component s : board().getComponents())
		{
			// Compares by identity with Color.RED. Each space's string form is its square name, as
			// in "e4".
			red += s.getBackground() == Color.RED ? " " + s : "";
		}
		return red.trim();
	}
	
	private String reach(int column, int row) throws Exception
	{
		return edt(() -> 
		{
			String red = press(piece(column, row));
			// A second press on the same piece clears the selection, so reach leaves the board as
			// it found it.
			press(piece(column, row));
			return red;
		});
	}
	
	private String play(int column, int row, int toColumn, int toRow) throws Exception
	{
		return edt(() -> 
		{
			press(piece(column, row));
			// Returns whatever is red after the move.
			return press(space(toColumn, toRow));
		});
	}
	
	private static Container header(ChessWindow window)
	{
		return (Container) window.getContentPane().getComponent(0);
	}
	
	/** The texts of the labels and buttons in a container, in order. */
	private static String texts(Container c)
	{
		String all = "";
		
		for(Component child : c.getComponents())
		{
			if(child instanceof JLabel)
			{
				all += " " + ((JLabel) child).getText();
			}
			else if(child instanceof AbstractButton)
			{
				all += " " + ((AbstractButton) child).getText();
			}
			else if(child instanceof Container)
			{
				all += " " + texts((Container) child);
			}
		}
		// Collapses the extra spaces that empty labels and nested containers leave behind.
		return all.trim().replaceAll(" +", " ");
	}
	
	/** Waits for a shown frame or dialog with the given title. */
	private static Window shown(String title) throws Exception
	{
		// Tries every 50 ms, up to 100 times or about five seconds, then returns null.
		for(int tries = 0; tries < 100; tries++)
		{
			Window found = edt(() -> 
			{
				for(Window w : Window.getWindows())
				{
					// isShowing skips windows that are disposed but still listed by getWindows.
					if(w.isShowing() && (w instanceof Frame && title.equals(((Frame) w).getTitle()) || w instanceof Dialog && title.equals(((Dialog) w).getTitle())))
					{
						return w;
					}
				}
				return null;
			});
			
			if(found != null)
			{
				return found;
			}
			Thread.sleep(50);
		}
		return null;
	}
	
	/** Waits for a message dialog, closes it and returns its message. */
	private static String dismissMessage() throws Exception
	{
		// "Message" is the title JOptionPane gives a message dialog by default.
		JDialog dialog = (JDialog) shown("Message");
		return edt(() -> 
		{
			// The option pane is the dialog's first content child; disposing the dialog lets the
			// call that showed it return.
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			dialog.dispose();
			return (String) pane.getMessage();
		});
	}
	
}
