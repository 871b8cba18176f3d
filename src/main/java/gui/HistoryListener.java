package gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class HistoryListener implements ActionListener{
	private ChessWindow window;
	public HistoryListener(ChessWindow window) {
		this.window = window;
	}
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
	
		// A JButton's action command defaults to its label, so this matches the history button.
		if (actionCommand.equals("Show History")) {
			// Each click replaces the last frame with a new one that reuses the window's text area, so
			// its text carries over.
			if (this.window.historyFrame != null) {
				this.window.historyFrame.dispose();
			}
			this.window.historyFrame = new JFrame("Play History");
			this.window.historyFrame.setSize(300, 400);
			this.window.historyPane = new JPanel(new FlowLayout());
			this.window.historyFrame.setContentPane(this.window.historyPane);
			if (this.window.historyArea == null) {
				this.window.historyArea = new JTextArea();
			}
			this.window.historyPane.add(this.window.historyArea);
			this.window.historyFrame.setVisible(true);
		}
	}
}
