/*
 * Starts the game by showing a small window with four time-mode buttons. The chosen button creates
 * the ChessWindow with a time value and hides the selection window. main hands run to the Swing
 * event thread and waits for it, so all frame building happens on that thread. This one object
 * listens to every button, so actionPerformed tells them apart only by their label text.
 */
package app;

import gui.ChessWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JChess implements Runnable, ActionListener
{
	
/** MEMBER VARIABLES **/
	
	public ChessWindow window;
	public JFrame timeSelectionFrame;
	
/** MAIN **/
	
	public static void main(String[] args) 
	{
		try 
		{
			// invokeAndWait blocks until run finishes. If the wait is interrupted or run throws,
			// the failure is reported in a dialog.
			SwingUtilities.invokeAndWait(new JChess());
		} 
		catch (InterruptedException | InvocationTargetException e) 
		{
			JOptionPane.showMessageDialog(null, "Unable to start the GUI.");
		}
	}
	
/** OVERRIDES **/
	
	public void run() 
	{
		// Display a window asking user to select a time setting for gameplay
		timeSelectionFrame = new JFrame();
		timeSelectionFrame.setSize(300, 150);
		
		JPanel panel = new JPanel(new BorderLayout());
		timeSelectionFrame.setContentPane(panel);
		
		JButton untimedGame = new JButton("Untimed");
		untimedGame.addActionListener(this);
		
		JButton bulletGame = new JButton("Bullet (1 min.)");
		bulletGame.addActionListener(this);
		
		JButton blitzGame = new JButton("Blitz (5 min.)");
		blitzGame.addActionListener(this);
		
		JButton rapidGame = new JButton("Rapid (10 min.)");
		rapidGame.addActionListener(this);
		
		JLabel timeLabel = new JLabel("Select time mode:");
		JPanel centerPanel = new JPanel(new FlowLayout());
		
		panel.add(timeLabel, BorderLayout.PAGE_START);
		
		centerPanel.add(untimedGame);
		centerPanel.add(bulletGame);
		centerPanel.add(blitzGame);
		centerPanel.add(rapidGame);
		
		panel.add(centerPanel, BorderLayout.CENTER);
		
		// Closing this window before choosing a mode ends the program; choosing a mode only hides
		// it.
		timeSelectionFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		timeSelectionFrame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) 
	{
		// A JButton's action command defaults to its text, so each case string must match its
		// button label exactly. The value passed is the label's minutes times 60, with 0 for
		// Untimed.
		switch(e.getActionCommand())
		{
			case "Untimed":
				window = new ChessWindow(0);
				timeSelectionFrame.setVisible(false);
				break;
				
			case "Bullet (1 min.)":
				window = new ChessWindow(60);
				timeSelectionFrame.setVisible(false);
				break;
				
			case "Blitz (5 min.)":
				window = new ChessWindow(300);
				timeSelectionFrame.setVisible(false);
				break;
				
			case "Rapid (10 min.)":
				window = new ChessWindow(600);
				timeSelectionFrame.setVisible(false);
				break;
		}
	}
	
}
