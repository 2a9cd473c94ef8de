/*
 * Shows a modal login dialog that takes a username and password and posts them form-encoded over
 * HTTPS to an authentication endpoint. On a 200 reply it stores the member id parsed from the
 * response, the observer code and the username on the shared DataConnector, then closes. The
 * dialog is modal and setVisible(true) runs at the end of the constructor, so the constructor
 * blocks until the dialog is disposed, either after a successful login or when the window is
 * closed. A failed login leaves the dialog open for another try.
 */
package NortaTix;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserInfo extends JDialog implements ActionListener, FocusListener {

	private DataConnector db;
	private Zapper zap;
	private static final int WIDTH = 300;
	private static final int HEIGHT = 225;
	/**
	 * Can be overridden with the zapper.auth.url system property, which is read once when the
	 * class loads; the value must be an https URL, because authenticate casts the connection to
	 * HttpsURLConnection.
	 */
	private static final String AUTH_URL = System.getProperty("zapper.auth.url", "https://www.aavso.org/apps/api-auth/");
	private JTextField usernameField = new JTextField();
	/**
	 * Replaced in the constructor before it is used, so this first instance is never shown.
	 */
	private JPasswordField passwordField = new JPasswordField();
	private JButton okButton = new JButton();
	private JButton quitButton = new JButton();
	private JButton helpButton = new JButton();
	private Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static Frame frame;
	
	public UserInfo(Frame frame, DataConnector db, Zapper zap) {
		this(frame, db, "Zapper - Login", zap);
	}
	
	public UserInfo(Frame frame, DataConnector db, String name, Zapper zap) {
		// Passing true makes the dialog modal to its owner frame.
		super(frame, name, true);
		
		this.db = db;
		this.zap = zap;
		
		this.setSize(WIDTH, HEIGHT);
		this.setModal(true);
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		
		int x = (int) (dim.getWidth()/3) ;
		int y = (int) (dim.getHeight()/3);
		this.setLocation(x,y);
		
		// Get the content pane
		Container cp = getContentPane();
		cp.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);

		// Build the contents of the content pane
		cp.setLayout(new GridBagLayout());
			
			// controls for username
			JPanel userPanel = new JPanel(new GridBagLayout());
			userPanel.add( new JLabel("Enter your AAVSO Username: "), new GBC(0,1,1,1).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,0,0));
			userPanel.add(setupField(usernameField, 15, "Enter your AAVSO website username", true), new GBC(0,2,1,1).setWeight(100,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,0,0,0));
			// Prefills the field with the saved editor name; this must happen before the check
			// below, which picks the focus target from the field's text, and setText(null) leaves
			// the field empty.
			usernameField.setText(db.getEditorName());
			
			// Controls for password
			JPanel passPanel = new JPanel(new GridBagLayout());
			passPanel.add( new JLabel("Password: "), new GBC(0,1,1,1).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,0,0));
			
			if( !usernameField.getText().equals("") ) {
				// When a username is already filled in, this subclass requests focus as soon as it
				// joins a displayable hierarchy, so the user can type the password straight away.
				passwordField = new JPasswordField() {								
					public void addNotify() {
		                super.addNotify();
		                requestFocusInWindow();
				    }
				};
			} 
			else {
				passwordField = new JPasswordField();
			}
			
			passPanel.add(setupPasswordField(passwordField, 15, "Enter your AAVSO website password", true), new GBC(0,2,1,1).setWeight(100,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,0,0,0));
			
			// Controls for ok/quit/help buttons
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.add(setupButton(okButton, "OK", true), new GBC(0,0,1,1).setWeight(100,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,0,5));
			buttonPanel.add(setupButton(quitButton, "Quit", true), new GBC(1,0,1,1).setWeight(100,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,0,5));
			buttonPanel.add(setupButton(helpButton, "Help", true), new GBC(2,0,1,1).setWeight(100,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,0,5));
			
			// Pressing Enter in either field fires OK.
			getRootPane().setDefaultButton(okButton);

		// add panels to the JDialog
		JPanel loginPanel = new JPanel(new GridBagLayout());
		loginPanel.add(userPanel, new GBC(0,0,1,1).setWeight(100, 0).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTH));
		loginPanel.add(passPanel, new GBC(0,1,1,1).setWeight(100, 0).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.SOUTH));
		loginPanel.add(buttonPanel, new GBC(0,2,1,1).setWeight(100, 0).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.SOUTH));
		
		cp.add(loginPanel);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Because the dialog is modal, this call blocks until dispose, so the constructor returns
		// only after the dialog closes.
		this.setVisible(true);	
	}
			
		
	public JButton setupButton(JButton but, String label, Boolean enabled) {
		but.addActionListener(this);
		but.setMnemonic(KeyEvent.VK_ENTER);
		but.setText(label);
		but.setEnabled(enabled);
		return but;
	}
	
	public JTextField setupField(JTextField tf, int size, String tipText, Boolean edit) {
		tf.setColumns(size);
		tf.setEditable(edit);
		tf.setToolTipText(tipText);
		tf.setBackground(Color.WHITE);
		tf.setHorizontalAlignment(JTextField.CENTER);
		tf.addFocusListener(this);
		return tf;
	}

	public JPasswordField setupPasswordField(JPasswordField pwf, int size, String tipText, Boolean edit) {
		pwf.setColumns(size);
		pwf.setEditable(edit);
		pwf.setToolTipText(tipText);
		pwf.setBackground(Color.WHITE);
		pwf.setHorizontalAlignment(JPasswordField.CENTER);
		pwf.addFocusListener(this);
		return pwf;
	}
	

	public void actionPerformed(ActionEvent event) {
		
		// OK button
		if(	event.getSource() == okButton ) {
			String password = null;
			String username = null;
			
			char[] p = passwordField.getPassword();
			try {
				// URL-encodes the trimmed values so that characters such as & or = cannot break
				// the username=...&password=... body; for example a&b becomes a%26b. Leading and
				// trailing spaces are dropped from the password too.
				password = URLEncoder.encode(new String(p).trim(), "UTF-8");
				username = URLEncoder.encode(usernameField.getText().trim(), "UTF-8");
			}
			catch (UnsupportedEncodingException ex) {
				JOptionPane.showMessageDialog(null, "UnsupportedEncodingException: " + ex.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
			}
			authenticate(username, password);
		}

		// HELP button
		if(	event.getSource() == helpButton ) {
			String message = "You must login using your AAVSO website account username and password.\n"
					+ "If you do not have an account, you can set one up through the AAVSO website:\n"
					+ "https://www.aavso.org";
			JOptionPane.showMessageDialog(null, message, "Login Help", JOptionPane.INFORMATION_MESSAGE);
		}
		
		// QUIT button
		if( event.getSource() == quitButton ) {
			System.exit(0);
		}
		
	} // actionPerformed
	
	
	public void authenticate(String username, String pw) {

		try {
			URL url = new URL(AUTH_URL);
			HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
			con.setDoOutput(true);
			// Asks for an XML reply, which the id extraction below depends on.
			con.setRequestProperty("Accept", "application/xml");

			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
			// The values are already percent-encoded ASCII, so the writer's platform-default
			// charset does not change the bytes sent.
			out.write("username=" + username + "&password=" + pw);
			out.flush();
			out.close();
			
			int responseCode = con.getResponseCode();

			// Any status other than 200 is reported as a bad username or password, server errors
			// included.
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String inputLine;
				
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);			
				}
				
				String str = sb.toString();
				in.close();
				
				int index1 = str.indexOf("<id>");
				int index2 = str.indexOf("</id>");
				// Takes the text between the first <id> and </id>; for example
				// <user><id>42</id></user> gives 42, since index1 + 4 skips the four-character
				// tag. If either tag is absent, indexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException, which is not caught here.
				String mid = str.substring(index1 + 4, index2);
				db.setMemId(mid);
				// The member id is stored before the observer code is fetched, and the saved name
				// is the raw trimmed field text, not the URL-encoded form sent to the server.
				db.setEditorObscode(db.getObscodeFromProfile());
				db.setEditorName( usernameField.getText().trim() );
				// Disposing releases the constructor that is blocked in setVisible.
				this.dispose();
			} else {
				// The dialog stays open so the user can retry.
				JOptionPane.showMessageDialog(null, "Invalid username or password.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		} 
		catch (MalformedURLException e) {
			JOptionPane.showMessageDialog(null, "MalformedURLException: " + e.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
		} 
		catch (IOException e) {
			// Network and stream errors are reported and the dialog stays open.
			JOptionPane.showMessageDialog(null, "IOException: " + e.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
		}

	} // authenticate


	/**
	 * Focus events are registered on both fields but have no effect.
	 */
	public void focusGained(FocusEvent event) {
	}
	
	public void focusLost(FocusEvent event) {
	}
	

}	// UserInfo class
