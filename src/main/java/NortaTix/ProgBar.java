/*
 * Builds a three-row dialog holding a label, a progress bar and a button row. Loading code drives
 * it through setWaitText, setProgress, setIndeterminate and enableCancelButton, then closes it
 * with closeProgressBar. Cancelling is not handled here; it is passed on as a flag on the shared
 * DataConnector, which the loading code must check, and the dialog only disposes itself.
 */
package NortaTix;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Non-modal status dialog shown while data loads, with a progress bar, a Cancel button that is
 * enabled on request and a Quit button.
 */
public class ProgBar extends JDialog implements ActionListener {

	private DataConnector db;
	private Boolean cancelSelected = false;
	private JLabel waitLabel;
	private JButton cancelButton;
	private JButton quitButton;
	private JProgressBar progressBar;
	private String cancelText = "Cancel";
	private String quitText = "Quit";
	
	public ProgBar(DataConnector db, String labelText, Boolean enableCancel) {
		
		// Set Frame Properties
		setTitle("Zapper - Loading Data");
		setSize(300,100);
		setAlwaysOnTop(true);
		setModal(false);
		this.db = db;
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Places the top-left corner a third of the way across and down the screen; on a 1920x1080
		// screen that is (640, 360).
		int x = (int) (dim.getWidth()/3) ;
		int y = (int) (dim.getHeight()/3);
		setLocation(x,y);
		
		Container container = this.getContentPane();
		container.setLayout(new GridLayout(3,1));
		
		waitLabel = new JLabel();
		waitLabel.setText(labelText);
		
		JPanel progbarPanel = new JPanel(new GridBagLayout());
		// The range is 0 to 100, so setProgress expects a percentage, and JProgressBar's model
		// clamps values outside it.
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progbarPanel.add(progressBar, new GBC(0,0,1,1).setWeight(1, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,50,5,50));
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
				
		// CANCEL button, usable only once enabled
		cancelButton = new JButton(cancelText);
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(enableCancel);
		// Grid column 1 puts Cancel to the right of Quit even though it is added first.
		buttonPanel.add(cancelButton, new GBC(1,0,1,1).setWeight(1,1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,5,50));

		// QUIT button
		quitButton = new JButton(quitText);
		quitButton.addActionListener(this);
		
		buttonPanel.add(quitButton, new GBC(0,0,1,1).setWeight(1,1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,50,5,50));

		container.add(waitLabel);
		container.add(progbarPanel);
		container.add(buttonPanel);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// The dialog starts hidden, so the caller must call setVisible(true) to show it.
		setVisible(false);
	}
		
	public void actionPerformed(ActionEvent event) {
		
		if( event.getSource() == cancelButton ) {
			
			// The connector flag is the only channel back to the loader; the button is disabled as
			// well so a second click cannot repeat the request before disposal.
			db.setCancelSelected(true);
			cancelButton.setEnabled(false);
			this.dispose();
			
		}
		
		if( event.getSource() == quitButton ) {
			// Ends the whole JVM at once, not just the load.
			System.exit(0);
		}
	}
	
	public void setWaitText(String text) {
		this.waitLabel.setText(text);
	}
	
	public void enableCancelButton(Boolean enable) {
		this.cancelButton.setEnabled(enable);
	}
	
	public void setProgress(int newProgress) {
		
		progressBar.setValue(newProgress);
	}
	
	public void setIndeterminate(Boolean indeter) {
		progressBar.setIndeterminate(indeter);
	}
	
	public void closeProgressBar() {
		this.dispose();
	}
	
} // ProgBar
