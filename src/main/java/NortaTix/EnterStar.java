/*
 * Asks for a star name and a start and end date, checks them and hands them to the DataConnector.
 * The dialog is modal and shows itself in the constructor, so the constructor returns only once
 * the dialog is closed, and the caller then reads the results from the DataConnector. On OK, a
 * calendar date such as YYYY/MM/DD is turned into a Julian Date string, and the user is prompted
 * until each date passes validateJD. Cancel only sets the cancel flag in the DataConnector. Quit
 * and cancelling the star-name prompt end the program.
 */
package NortaTix;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EnterStar extends JDialog implements ActionListener {
  private JTextField starnameField = new JTextField();
  private JTextField startDateField = new JTextField();
  private JTextField endDateField = new JTextField();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton quitButton = new JButton();

  private String chosenStar;
  private String startDate;
  private String endDate;
  private Frame frame;
  private Boolean cancelSelected = false;
  private DataConnector db;

  private static final int WIDTH = 300;
  private static final int HEIGHT = 250;

  /**
   * Uses a fixed window title and passes true for the modal argument.
   */
  public EnterStar(DataConnector aDB, Frame aFrame, String starname, String start, String end, Boolean cancelEnabled) {
    this(aDB, aFrame, "Zapper - Request Star", true, starname, start, end, cancelEnabled); 
  }

  /**
   * setModal(true) makes the closing setVisible(true) block until dispose is called from
   * actionPerformed.
   */
  public EnterStar(DataConnector aDB, Frame aFrame, String title, Boolean modal, String starname, String start, String end, Boolean cancelEnabled) {
    super(aFrame, title, true);
    db = aDB;
    setSize(WIDTH, HEIGHT);
    setModal(true);
// Retrieve the computer screen's dimension and place the frame a third of the way in.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((int) (d.getWidth()/3), (int) (d.getHeight()/3));

    Container c = getContentPane();
    c.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    c.setLayout(new GridBagLayout());

       // Star name.
    JPanel starPanel = new JPanel(new GridBagLayout());
    starPanel.add(new JLabel("Star: "), 
                          new GBC(0, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
    starPanel.add(setupField(starnameField, 15, starname, "Enter the starname", true), 
                          new GBC(0, 1, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
                                              // Start Date
    JPanel startPanel = new JPanel(new GridBagLayout());
    startPanel.add(new JLabel("<html>Start Date: <font color='gray'>(JD or YYYY/MM/DD)</font></html> "), 
                          new GBC(0, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
    startPanel.add(setupField(startDateField, 15, start, "Enter the start date", true), 
                          new GBC(0, 1, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
        // End Date
    JPanel endPanel = new JPanel(new GridBagLayout());
    endPanel.add(new JLabel("<html>End Date: <font color='gray'>(JD or YYYY/MM/DD)</font></html> "), 
                          new GBC(0, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
    endPanel.add(setupField(endDateField, 15, end, "Enter the end date", true), 
                          new GBC(0, 1, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
        // Button Panel
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.add(setupButton(okButton, "OK", true), 
                                    new GBC(0, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
    // cancelEnabled lets the caller disable Cancel, for example when a star must be chosen before
    // going on.
    buttonPanel.add(setupButton(cancelButton, "Cancel", cancelEnabled), 
                                    new GBC(1, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
    buttonPanel.add(setupButton(quitButton, "Quit", true), 
                                    new GBC(2, 0, 1, 1).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));

        // Overall dialog
    getRootPane().setDefaultButton(okButton);
    JPanel dialogPanel = new JPanel(new GridBagLayout());
    dialogPanel.add(starPanel, new GBC(0, 0, 1, 1).setWeight(100.0, 0.0).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTH));
    dialogPanel.add(startPanel, new GBC(0, 1, 1, 1).setWeight(100.0, 0.0).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.SOUTH));
    dialogPanel.add(endPanel, new GBC(0, 2, 1, 1).setWeight(100.0, 0.0).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.SOUTH));
    dialogPanel.add(buttonPanel, new GBC(0, 3, 1, 1).setWeight(100.0, 0.0).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.SOUTH));

    c.add(dialogPanel);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  public JButton setupButton(JButton button, String name, Boolean enabled) {
    button.addActionListener(this);
    button.setMnemonic(KeyEvent.VK_ENTER);
    button.setText(name);
    button.setEnabled(enabled);
    return button;
  }

  public JTextField setupField(JTextField field, int columns, String value, String toolTipText, Boolean isEditable) {
    field.setColumns(columns);
    field.setEditable(isEditable);
    field.setText(value);
    field.setToolTipText(toolTipText);
    field.setBackground(Color.WHITE);
    field.setHorizontalAlignment(JTextField.CENTER);
    return field;
  }

  /**
   * Star name and both dates are stored in the DataConnector only when all three are accepted.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == okButton) { 
      // The cancel flag is cleared first, so an earlier Cancel does not stay recorded once OK is
      // pressed.
      db.setCancelSelected(false);
      chosenStar = starnameField.getText();
      if (chosenStar.trim().isEmpty()) { 
// An empty or blank name brings up a prompt until something non-blank is typed; cancelling that
// prompt returns null and ends the program.
while (chosenStar.trim().isEmpty()) { chosenStar = JOptionPane.showInputDialog(frame, "Please enter the name, designation or AUID of a star:", "Missing Star Name", JOptionPane.WARNING_MESSAGE); if (chosenStar == null) System.exit(0); } } else { starnameField.setText(chosenStar); }
        // Process start date
      startDate = startDateField.getText();
      // A slash marks a calendar date, which is turned into a JD string before validation. A
      // malformed one keeps its slash, so it fails validation and is asked for again.
      if (startDate.contains("/")) { try { startDate = (this.convertToJD(startDate) + ""); } catch (RuntimeException e) {} }
      // A decimal comma becomes a dot, so "2457000,5" validates as "2457000.5".
      if (startDate.contains(",")) { startDate = startDate.replace(",", "."); }
      // Prompting repeats until the text is a number of digits and dots. The field shows each new
      // entry. Cancelling the prompt leaves this dialog open with nothing stored.
      while (!validateJD(startDate)) {
        startDate = JOptionPane.showInputDialog(frame, "Please enter a valid date (eg: 2450000 or YYYY/MM/DD):", "Missing start date",
                                                   JOptionPane.WARNING_MESSAGE);
        if (startDate == null) return;
        startDateField.setText(startDate);
      }
        // Process end date
      endDate = endDateField.getText();
      // The end date follows the same rules as the start date: conversion of a slash date, comma
      // to dot, then prompting until valid, with a cancelled prompt leaving the dialog open.
      if (endDate.contains("/")) { try { endDate = (this.convertToJD(endDate) + ""); } catch (RuntimeException e) {} }
      if (endDate.contains(",")) { endDate = endDate.replace(",", "."); }
      while (!validateJD(endDate)) {
        endDate = JOptionPane.showInputDialog(frame, "Please enter a valid date (eg: 2457000 or YYYY/MM/DD):", "Missing end date", 
                                              JOptionPane.WARNING_MESSAGE);
        if (endDate == null) return;
        endDateField.setText(endDate);
      }
      
      // Reached only after both loops pass, so the DataConnector never gets a date that failed
      // validateJD.
      db.setStar(chosenStar);
      db.setStartDate(startDate);
      db.setEndDate(endDate); 
      // The log entry records the stored values together with the current JD from the
      // DataConnector.
      db.sendToLogfile("*** New Star *** " + chosenStar + " from " + startDate + " to " + endDate + " (Current Date: " + (db.getTodaysJD()) + ")");
      dispose();
    }
    // Cancel closes the dialog with the flag set, so the caller can tell it apart from OK; Quit
    // ends the whole program.
    if (event.getSource() == cancelButton) { db.setCancelSelected(true); dispose(); }
    if (event.getSource() == quitButton) {  System.exit(0); }
  }
    
  /**
   * Splits on "/", so "2015/6/1.5" gives year 2015, month 6 and day 1.5, which JDCalculator turns
   * into a Julian Date. Fewer than three parts or a non-numeric part throws a RuntimeException,
   * which the caller catches.
   */
  public double convertToJD(String date) {
    String[] tokens = date.split("/");
    int year      = Integer.parseInt(tokens[0]);
    int month     = Integer.parseInt(tokens[1]);
    double day    = Double.parseDouble(tokens[2]);
    return new JDCalculator().calendarToJD(year, month, day);
  }

  /**
   * Joins the space-separated tokens, so " 24 57000 " becomes "2457000".
   */
  public String removeSpaces(String s) {
    StringTokenizer st = new StringTokenizer(s," ", false);
    String t = "";
    while (st.hasMoreElements()) t += st.nextElement();
    return t;
  }

  /**
   * An empty text or one longer than 16 characters fails. Otherwise the text must be a number
   * made of the characters "0-9" and ".": "2457000.5" passes, while "JD2457000" and
   * "2457000..5" fail.
   */
  public boolean validateJD(String input) {
    String validdigits = "0123456789.";
    if (((input.length() <= 0) || (input.length() > 16))) return false;
    char[] ch = input.toLowerCase().toCharArray();
        // Only the characters "0-9" and "." are allowed.
    for (int i=0; i<ch.length; i++) if (validdigits.indexOf(ch[i])<0) return false;
    try { Double.parseDouble(input); } catch (NumberFormatException e) { return false; }
      return true;
  }

  /**
   * Hides the dialog without disposing it, so its fields keep their text.
   */
  public void hideWindow() { setVisible(false); }
}
