/*
 * Builds the main game frame: a header shows whose turn it is, optional countdown clocks for each
 * side and a history button, and the board fills the center. The board is given this window.
 * updateTurn flips both the turn label and the turn flag. A one-second timer reads that flag to
 * choose which clock to decrement. Clocks stay frozen until the first turn change clears pregame,
 * so White's first move is untimed. Clock values exist only as label text.
 */
package gui;

import board.ChessBoard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class ChessWindow extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JLabel turnLabel, whiteTimeLabel, blackTimeLabel;
	/**
	 * pregame stays true until White's first turn ends. turn is true while White is to move.
	 */
	private boolean pregame, turn;
	private HistoryListener historyListener;
	private Timer timer;
	private JButton historyButton;
	protected JFrame historyFrame;
	protected JPanel historyPane;
	public JTextArea historyArea;

	public ChessWindow(int time) {
		super("JChess");
		this.setSize(960, 960);
		ChessBoard board = new ChessBoard(this);

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		this.setContentPane(pane);
		this.pregame = true;
		this.turn = true;

		// Header:
		JPanel topPanel = new JPanel();
		JLabel ctTxtLabel = new JLabel("Current Turn:");
		this.turnLabel = new JLabel("White");
		JLabel whiteTextTimeLabel = new JLabel("White's Remaining Time:");
		JLabel blackTextTimeLabel = new JLabel("Black's Remaining Time:");
		this.whiteTimeLabel = new JLabel(String.valueOf(time));
		this.blackTimeLabel = new JLabel(String.valueOf(time));
		JLabel separator = new JLabel("|");
		JLabel separator2 = new JLabel("|");

		// Add header components:
		topPanel.add(ctTxtLabel);
		topPanel.add(turnLabel);

		// With time zero or negative, the clock labels are never added and no timer is created, so
		// actionPerformed never fires.
		if (time > 0) {
			topPanel.add(separator);
			topPanel.add(whiteTextTimeLabel);
			topPanel.add(whiteTimeLabel);
			topPanel.add(separator2);
			topPanel.add(blackTextTimeLabel);
			topPanel.add(blackTimeLabel);
			int delay = 1000; // 1000 milliseconds = 1 second
			this.timer = new Timer(delay, this);
			this.timer.start();
		}
		pane.add(topPanel, BorderLayout.PAGE_START);

		// Initialize history area
		this.historyArea = new JTextArea();

		// Create buttons:
		this.historyButton = new JButton("Show History");
		this.historyListener = new HistoryListener(this);

		// Add listeners:
		this.historyButton.addActionListener(this.historyListener);

		// Add buttons:
		topPanel.add(this.historyButton);

		pane.add(board, BorderLayout.CENTER);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setResizable(false);
		this.setVisible(true);
	}

	public void updateTurn() {
		// The label text itself holds the turn state. Any text other than "White" or "Black" shows
		// the error dialog and leaves turn unchanged.
		switch (this.turnLabel.getText()) {
		case "White":
			this.turnLabel.setText("Black");
			if (pregame) {
				pregame = false;
			}
			this.turn = false;
			return;
		case "Black":
			this.turnLabel.setText("White");
			this.turn = true;
			return;
		default:
			JOptionPane.showMessageDialog(null, "Error updating turn.");
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!pregame) {
			if (turn) {
				// Each tick parses the label, subtracts one and writes it back, so "5" becomes
				// "4". Only the side to move loses time.
				int t = Integer.parseInt(whiteTimeLabel.getText());
				t--;
				whiteTimeLabel.setText(String.valueOf(t));
				// The tick that reaches 0 stops the clocks and shows the loss message.
				if (whiteTimeLabel.getText().equals("0")) {
					timer.stop();
					JOptionPane.showMessageDialog(null, "Black wins by time!");
				}
			} else {
				int t = Integer.parseInt(blackTimeLabel.getText());
				t--;
				blackTimeLabel.setText(String.valueOf(t));
				if (blackTimeLabel.getText().equals("0")) {
					timer.stop();
					JOptionPane.showMessageDialog(null, "White wins by time!");
				}
			}
		}
	}
}
