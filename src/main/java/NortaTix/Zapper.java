/*
 * Builds the Swing panel that plots one star's observations as a JFreeChart scatter plot. It lets
 * an editor read out the point under the crosshair and toggle points between discrepant and
 * non-discrepant, and it keeps display preferences in a file. The DataConnector `db` is both the
 * chart's XY dataset and the back end, and it shares the `data` list of Observation records, whose
 * indexes serve as record numbers. Chart clicks only set flags; chartProgress acts on them once a
 * redraw finishes, locating the crosshair point and, for a right or control click, calling
 * acknowledgeAndSend, which toggles every record in `dupsArray` through `db`. Zoom history lives
 * in four bound arrays indexed by `zoomlevel`, filled when a drag is released and rolled back by
 * ZOOM OUT.
 */
package NortaTix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.ShapeUtilities;

/**
 * The Zapper class is the main model for the Zapper GUI.
 */

public class Zapper
                  extends JPanel implements ActionListener,
                                            ChartProgressListener,
                                            ChartMouseListener,
                                            FocusListener,
                                            MouseMotionListener,
                                            MouseListener,
                                            KeyListener,
                                            DocumentListener {


  //**********Private Static Constants***********************//

  private static final Color BGCOLOR = new Color(40, 40, 110);  // default Zapper background color
  private static final Color DARK_ORANGE = new Color(255, 102, 0);
  private static final Color LIGHT_GREEN = new Color(145, 230, 25);
  private static final Color OLIVE = new Color(144, 114, 0);
  private static final Color PEACH = new Color(250, 125, 125);
  private static final Color PURPLE = new Color(135, 25, 135);
  /**
   * Given by setDefaultZapperColors to the band whose code is 0, in place of that band's color
   * from db.
   */
  private static final Color VISCOLOR = new Color(255, 230, 0);
  /**
   * Both frame factors multiply the screen height. On a 1920x1080 screen the width is 1080 * 1.6 =
   * 1728, which fits, and the height is 1080 * .95 = 1026.
   */
  private static final Double FRAME_HT_FACTOR = .95;   // default Zapper frame dimension
  private static final Double FRAME_WDTH_FACTOR = 1.6;  // Zapper frame dimension
  /**
   * The plot's preferred size also scales from screen height, so a 1080-high screen gives 1188 x
   * 712.
   */
  private static final Double PLOT_HT_FACTOR = .66;    // plot panel dimension
  private static final Double PLOT_WDTH_FACTOR = 1.1;  // plot panel dimension
  
  /**
   * Vertical position passed to setLocation; the horizontal position is computed to center the
   * panel.
   */
  private static final int Y_LOC = 0;  // default Zapper launch position
  private static final int X_LOC = 0;  // default Zapper launch position
  private static final int DEFAULT_DOTSIZE = 2;  // default Zapper symbol size
  private static final int MAX_STAR_COUNT = 11000;
  /**
   * Has package access, so other classes in NortaTix can read it directly.
   */
  static final int MAX_NUMBER_OF_RECORDS = 200000;
  /**
   * Length of the four zoom-bound arrays. mouseReleased caps zoomlevel at one less than this, so
   * zooming past that depth keeps overwriting the last slot.
   */
  private static final int MAX_NUMBER_OF_ZOOMS = 10;
  /**
   * Sizes only the initial dupsArray: slot 0 holds the count, leaving five record slots.
   * getCrosshairPosition later replaces the array with whatever db returns.
   */
  private static final int MAX_NUMBER_OF_DUPS = 6;  // maximum plot duplicates that can have populated fields

  
  /**
   * Shown in the frame title and the About dialog, together with RELEASE_DATE.
   */
  private static final String VERSION = "V4.1";
  private static final String RELEASE_DATE = " (December 8, 2017)";
  
  //**************Public Variables*******************************//

  public Color plotColor[];  // array determines colors for bands, discrepants, etc.
  /**
   * Filled by setSavedColor just before ColorSelector opens, so the scheme as it was before
   * editing stays available.
   */
  public Color savedColor[];  // saved version of plotColor
  
  //**************Private Variables*******************************//
  
  private Boolean connectObs = true;  // shows connecting line only if true
  /**
   * Set and cleared by keyPressed and keyReleased for the Control key; read by chartMouseClicked.
   */
  private Boolean controlPressed = false;  // for control-clicks
  /**
   * Set by chartMouseClicked. chartProgress consumes and clears it only after a finished redraw
   * with the data load complete, so a click made during loading waits for a later redraw.
   */
  private Boolean mouseClicked = false;
  /**
   * Any drag over the chart sets this; mouseReleased turns it into a new zoom level and clears it.
   */
  private Boolean mouseDragged = false;  // for tracking on-the-fly zoom changes
  private Boolean leftMouseClicked = false;
  private Boolean recordChanged = false;
  /**
   * Set by a right click or a control-click. chartProgress queues acknowledgeAndSend for it and
   * then clears it.
   */
  private Boolean rightMouseClicked = false;
  /**
   * Mirrors the Discrepant Obs check box through showDiscrepantOrNot. It is read by
   * setPreferredColors and checkForSelectedObserver.
   */
  private Boolean showDiscrepant = false;  // turn on/off visibility of discrepants
  private Boolean showObs = false;
  
  /**
   * Slot n holds the axis bounds after the nth zoom. Panning overwrites the slot of the current
   * level; ZOOM OUT reads only slots 1 and up.
   */
  private Double[] domainLB = new Double[MAX_NUMBER_OF_ZOOMS]; // for tracking on-the-fly zoom changes
  private Double[] domainUB = new Double[MAX_NUMBER_OF_ZOOMS];
  private Double[] rangeLB = new Double[MAX_NUMBER_OF_ZOOMS];
  private Double[] rangeUB = new Double[MAX_NUMBER_OF_ZOOMS];
  
  /**
   * These labels are prefixed to fields in displayData. addLabel drops a label together with its
   * value when the value is empty or "0".
   */
  private String airmassLabel = "   airmass: ";  // individual readout labels
  private String arrivaldateLabel = "   observation added to archives: ";
  private String auidLabel = " AUID: ";
  private String chartsLabel = " charts: ";
  private String cmagLabel = "   comp #1 magnitude: ";
  private String commentsLabel = " comment: ";
  private String comp1_CLabel = "   comp #1: ";
  private String comp2_KLabel = "   comp #2 or check star: ";
  private String creditLabel = "   credit: ";
  private String groupLabel = "   group: ";
  private String kmagLabel = "   comp #2 magnitude: ";
  private String mtypeLabel = "   magnitude type: ";
  private String softwareLabel = "   software: ";
  private String transformedLabel = "   transformed: ";
  private String uncertaintyhqLabel = "   uncertainty (as calculated by HQ): ";
  private String unique_idLabel = " observation ID: ";

  /**
   * Formats a value with at least one and at most four decimals: 2458000.0 gives "2458000.0" and
   * 2458000.5 gives "2458000.5".
   */
  private DecimalFormat jdFormat = new DecimalFormat("0.0###");  // panel readout formats
  /**
   * Formats a value with up to three decimals: 12.3456 gives "12.346" and 9 gives "9.0".
   */
  private DecimalFormat magFormat = new DecimalFormat("0.0##");  // panel readout formats

  private JButton backButton = new JButton("\u21e6 BACK");  // \u21e6 is left arrow
  private JButton connectButton = new JButton("Show Observer");
  private JButton connectMeButton = new JButton("Show My Obs");
  private JButton forwardButton = new JButton("FORWARD \u21e8");  // \u21e8 is right arrow
  private JButton nextstarButton = new JButton("NEXT STAR");
  private JButton quitButton = new JButton("QUIT");
  private JButton resetButton = new JButton("ZOOM OUT");

  /**
   * Its action event reaches actionPerformed, and showDiscrepantOrNot reads its selected state.
   */
  private JCheckBox showDiscrepantBox = new JCheckBox();

  private JMenu menuHelp;
  private JMenu menuOptions;
  private JMenu dotsizeOption;
  private JMenu preferenceOption;

  /**
   * Every menu item registers this panel as its listener, and actionPerformed tells them apart by
   * comparing event sources.
   */
  private JMenuItem aboutHelp;
  private JMenuItem biggerDotsOption;
  private JMenuItem colorOption;
  private JMenuItem linesOption;
  private JMenuItem legendOption;
  private JMenuItem onlineHelp;
  private JMenuItem printOption;
  private JMenuItem savePlotOption;
  private JMenuItem smallerDotsOption;

  /**
   * Five rows with line wrap and read-only. displayData fills it with the secondary fields of the
   * selected observation.
   */
  private JTextArea otherReadout = new JTextArea(5, 1);

  /**
   * The top-row readouts are made read-only and white by setupTextField; displayData overwrites
   * them for each selected point.
   */
  private JTextField bandReadout = new JTextField(7);
  /**
   * The constructor replaces this instance with one preloaded with the record count, before it is
   * placed in the panel.
   */
  private JTextField countReadout = new JTextField();
  private JTextField dateReadout = new JTextField();
  private JTextField designationReadout = new JTextField(6);
  private JTextField fainterthanReadout = new JTextField(1);
  private JTextField juliandateReadout = new JTextField();
  private JTextField magReadout = new JTextField();
  private JTextField magnitudeReadout = new JTextField(5);
  private JTextField obscodeReadout = new JTextField(8);  // observer code
  private JTextField jdReadout = new JTextField(11);

  /**
   * Both indices point into plotColor. setColorArraySize and the two default-scheme methods set
   * them to the last slots.
   */
  private int bgIndex;  // array index for plot background
  private int chIndex;  // array index for crosshair and plot legend text
  /**
   * Sets the length of plotColor and savedColor in the constructor and bounds every color loop. It
   * changes only through setColorArraySize, which does not resize the arrays.
   */
  private int colorArraySize;
  /**
   * Sets the side of the band squares and the size of the triangle, cross and diamond symbols. It
   * is persisted in preferences, and the smaller-dots option never lowers it below 1.
   */
  private int dotsize = DEFAULT_DOTSIZE;  // preference changeable
  private int obsIndex;  // array index for connecting observations

  private JTextField commentcodeReadout = new JTextField(5);
  private JTextField obstypeReadout = new JTextField(10);
  private JTextField starnameReadout = new JTextField(15);
  private JTextField uncertainReadout = new JTextField(1);
  private JTextField uncertaintyReadout = new JTextField(4);
  private JTextField validatedReadout = new JTextField(8);

  /**
   * Static, so it is shared by all instances. createAndShowGUI creates it; it is the parent of
   * several dialogs and is shown or hidden by setFrameVisibility.
   */
  private static JFrame frame;

  /**
   * rAxis and dAxis hold the axes last captured by a drag release or a pan; ZOOM OUT sets their
   * bounds.
   */
  private ValueAxis rAxis;
  private ValueAxis rangeAxis;
  private ValueAxis dAxis;
  private ValueAxis domainAxis;

  /**
   * Both are created in createChart and attached as chart subtitles; setupNewPlot replaces their
   * text when a new star is loaded.
   */
  private TextTitle mainTitle;
  private TextTitle subTitle;

  private ChartProgressEvent event;

  /**
   * Slots 1 up to the count are indexes into data; toggleRecord walks them.
   */
  private int dupsArray[] = new int[MAX_NUMBER_OF_DUPS]; // 0 is number of records found here
  /**
   * Index into data of the point under the crosshair. getCrosshairPosition sets it, and
   * toggleRecord moves it to the last record it toggled.
   */
  private int recordNumber = 0;
  private int seriesNumber = 0;  // current plot series number
  /**
   * Raised by each drag zoom, lowered by ZOOM OUT and reset to 0 for each new star.
   */
  private int zoomlevel = 0;  // number of successive zooms
  private int tryCount = 0;
  
  private Image logo;

  /**
   * Handed to DataConnector at construction, so the panel and db work on the same records; each
   * index is a record number.
   */
  ArrayList<Observation> data = new ArrayList<Observation>();

  private ChartRenderingInfo info;
  private ChartPanel chartPanel;
  /**
   * Created anew each time Customize colors is chosen; it receives the live plotColor array.
   */
  private ColorSelector colors;
  private Connection connect;
  private JFreeChart chart;
  /**
   * Built once in createChart. The legend menu option removes it from the chart and adds it back.
   */
  private LegendTitle legend;
  private Rectangle2D dataArea;
  private Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
  private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Assigned in createChart. setPreferredColors, the pan actions and getCrosshairPosition all
   * depend on it.
   */
  private XYPlot plot;

  private int showObsIndex;
  /**
   * Starts at -10 for both values until getCrosshairPosition reads the real crosshair.
   */
  private double crosshairJD = -10.0;  // crosshair position in Julian date
  private double crosshairMag = -10.0;  // crosshair position in magnitude


  /**
   * Field initializers run in declaration order, so data already exists here. `this` is passed
   * before the constructor body has run.
   */
  DataConnector db = new DataConnector(this, data);
  /**
   * Screen size is read once; every frame and plot dimension derives from it.
   */
  Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Converts a Julian date to calendar text for the cursor readout.
   */
  JDCalculator date = new JDCalculator();
	

  
  //********Public Constructors*****************************************/////
  
  public Zapper() {

	  // set up Zapper frame dimension

	  int frameWidth;
	  // Uses 1.6 times the screen height as the width unless that exceeds the screen width, in
	  // which case the full screen width is used.
	  if ((int)(dim.getHeight() * FRAME_WDTH_FACTOR) <= (int)dim.getWidth())
	        frameWidth = (int)(dim.getHeight() * FRAME_WDTH_FACTOR);
	      else
	        frameWidth = (int)dim.getWidth();
	      // Height is always 95% of screen height, whatever width was chosen.
	      this.setSize(frameWidth, (int)(dim.getHeight() * FRAME_HT_FACTOR));
	      // Centers horizontally: a 1920-wide screen with a 1728 frame gives x = 96.
	      this.setLocation((((int)dim.getWidth() - frameWidth) / 2), Y_LOC);  // default window dimension
	      // GridBagLayout with a single child, mainPanel, which carries all the components.
	      this.setLayout(new GridBagLayout());
	   this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

	    GridBagConstraints gc = new GridBagConstraints();
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    
	    // Both arrays take their length from colorArraySize as it stands now; later calls to
	    // setColorArraySize do not resize them.
	    plotColor = new Color[getColorArraySize()];
	    savedColor = new Color[getColorArraySize()];

	    // get user preferences for color scheme, etc.
	    getUserDefaults();

	    // The menu bar is placed as an ordinary component in row 0 of mainPanel, spanning both
	    // columns, not set on the frame.
	    JMenuBar menuBar = new JMenuBar();
	    menuOptions = new JMenu("Options");
	    preferenceOption = new JMenu("Preferences..");
	    // preferenceOption is a submenu, so its own items fire the events actionPerformed handles.
	    preferenceOption.addActionListener(this);
	    printOption = new JMenuItem("Print plot...");
	    printOption.addActionListener(this);
	    savePlotOption = new JMenuItem("Save plot...");
	    savePlotOption.addActionListener(this);

	    menuOptions.add(preferenceOption);
	    menuOptions.add(printOption);
	    menuOptions.add(savePlotOption);

	    colorOption = new JMenuItem("Customize colors...");
	    colorOption.addActionListener(this);
	    dotsizeOption = new JMenu("Change dot size...");
	    // actionPerformed flips this item's text between Hide Legend and Show Legend.
	    legendOption = new JMenuItem("Hide legend");
	    legendOption.addActionListener(this);

	    preferenceOption.add(colorOption);
	    preferenceOption.add(dotsizeOption);
	    preferenceOption.add(legendOption);

	    biggerDotsOption = new JMenuItem("Make dots bigger");
	    biggerDotsOption.addActionListener(this);
	    smallerDotsOption = new JMenuItem("Make dots smaller");
	    smallerDotsOption.addActionListener(this);

	    dotsizeOption.add(biggerDotsOption);
	    dotsizeOption.add(smallerDotsOption);

	    menuHelp = new JMenu("Help");
	    onlineHelp = new JMenuItem("Online help");
	    aboutHelp = new JMenuItem("About Zapper");
	    onlineHelp.addActionListener(this);
	    aboutHelp.addActionListener(this);

	    menuHelp.add(onlineHelp);
	    menuHelp.add(aboutHelp);
	    
	    menuBar.add(menuOptions);
	    menuBar.add(menuHelp);

	    // organize main GUI panels and add components (which are added individually below)

	    JPanel controlPanel = new JPanel(new GridBagLayout());
	    // Each panel uses GridBagLayout with GBC builders; readoutPanel holds one row of ten
	    // fields.
	    JPanel readoutPanel = new JPanel(new GridBagLayout());
	    JPanel otherPanel = new JPanel(new GridBagLayout());
	    JPanel cursorPanel = new JPanel(new GridBagLayout());
	    JPanel plotHolder = new JPanel(new GridBagLayout());
	    JPanel mainPanel = new JPanel(new GridBagLayout());
	    
	    // add control buttons and status check box
	    controlPanel.add(setupButton(resetButton, "Zoom back out a step"), 
                    new GBC(0, 0, 1, 1).setWeight(1.0, 1.0).
                    setFill(GridBagConstraints.HORIZONTAL).setInsets(50, 0, 2, 5));
	    // Control rows run 0 to 5 and then 7 to 9, leaving row 6 empty. The 20-pixel bottom insets
	    // after FORWARD and NEXT STAR separate the button groups.
	    controlPanel.add(setupButton(backButton, "Pan backward in time"),
	    		new GBC(0, 1, 1, 1).setWeight(1.0,  1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 2, 5));
	    controlPanel.add(setupButton(forwardButton, "Pan forward in time"),
	    		new GBC(0, 2, 1, 1).setWeight(1.0, 1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 20, 5));
	    controlPanel.add(setupButton(nextstarButton, "Click to select another star"),
	    		new GBC(0, 3, 1, 1).setWeight(1.0, 1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 20, 5));
	    controlPanel.add(setupButton(connectButton, "Highlight the observations of a selected observer"),
	    		new GBC(0, 4, 1, 1).setWeight(1.0, 1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 2, 5));
	    controlPanel.add(setupButton(connectMeButton, "Highlight your own observations"),
	    		new GBC(0, 5, 1, 1).setWeight(1.0, 1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 2, 5));	    		
	    // The 20-pixel top inset sets QUIT apart from the observer buttons.
	    controlPanel.add(setupButton(quitButton, "Click to quit session"),
	    		new GBC(0, 7, 1, 1).setWeight(1.0, 1.0).
	    		setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 0, 0, 5));
	    controlPanel.add(new JLabel("Show:"), new GBC(0, 8, 1, 1).setWeight(1.0, 1.0).
	    		setInsets(5, 0, 2, 5));
	    // The box starts in the state of showDiscrepant, which is false when the panel is built.
	    controlPanel.add(setupCheckBox(showDiscrepantBox, "Discrepant Obs", getShowDiscrepant(), 
	    		"Toggle to show discrepant observations"), new GBC(0, 9, 1, 1). setWeight(1.0, 1.0).
	    		setInsets(0, 0, 2, 5));
	    
	    // add observation readout fields for the cursor-identified observation
    readoutPanel.add(setupTextField(starnameReadout, "Star name"),
                  new GBC(0, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    // Each readout takes one column, 0 through 9, in the same order that displayData fills them.
    readoutPanel.add(setupTextField(jdReadout, "JD"),
    		new GBC(1, 0, 1, 1).setWeight(1.0, 1.0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(fainterthanReadout, "Fainterthan (<)"),
                  new GBC(2, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(magnitudeReadout, "Magnitude"),
                  new GBC(3, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(uncertainReadout, "Uncertain (:)"),
			          new GBC(4, 0, 1, 1).setWeight(1.0, 1.0).
			          setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(uncertaintyReadout, "Uncertainty or error"),
                  new GBC(5, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(commentcodeReadout, "Commentcode"),
			          new GBC(6, 0, 1, 1).setWeight(1.0, 1.0).
			          setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(obstypeReadout, "Obstype (CCD, PEP, etc.)"),
                  new GBC(7, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(bandReadout, "Band (V, B, R, I, etc.)"),
                  new GBC(8, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    readoutPanel.add(setupTextField(obscodeReadout, "Obscode"),
                  new GBC(9, 0, 1, 1).setWeight(1.0, 1.0).
                  setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 2, 5));
    
    // add text area (for additional plotted observation fields)
    otherReadout.setEditable(false);
    // The text area sits in a scroll pane, so long comment and field lists can scroll instead of
    // growing the panel.
    otherReadout.setToolTipText("Other fields");
    otherReadout.setLineWrap(true);

    // Only the scroll pane is added to otherPanel; the text area is its viewport view.
    JScrollPane scrollTxtArea = new JScrollPane(otherReadout);
    otherReadout.setEditable(false);

    otherPanel.add(scrollTxtArea,
                      new GBC(0, 0, 1, 1).setWeight(1.0, 1.0).
                      setFill(GridBagConstraints.BOTH).setInsets(0, 10, 0, 10));

    // add readouts for crosshair data
    countReadout = new JTextField(db.getTotalCount() + " records from the AID");
    // The cursor row shows the calendar date, JD and magnitude from chartMouseMoved, plus the
    // record count.
    cursorPanel.add(setupTextField(dateReadout, "Calendar date of cursor position"),
                    new GBC(0, 0, 1, 1).setWeight(1.0, 1.0).
                    setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0));
    cursorPanel.add(setupTextField(juliandateReadout, "JD of cursor position"), new GBC(1, 0, 1, 1).setWeight(1.0, 1.0).
                    setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0));
    cursorPanel.add(setupTextField(magReadout, "Magnitude of cursor position"), new GBC(2, 0, 1, 1).setWeight(1.0, 1.0).
                    setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0));
    // Adds the replaced countReadout, which setupNewPlot updates for each new star.
    cursorPanel.add(setupTextField(countReadout, "Total number of observations loaded (includes discrepants)"), new GBC(3, 0, 1, 1).setWeight(1.0, 1.0).
                    setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0));

    // Add Zapper panels to GUI
    plotHolder.add(createPlotPanel(),
                      new GBC(0, 0, 1, 1).setWeight(1.0, 1.0).  // plotPanelPanel should have non-zero weights
                      setFill(GridBagConstraints.BOTH).setInsets(0, 0, 0, 0));
    // mainPanel grid: row 0 is the menu, row 1 holds the plot and the controls, and rows 2 to 4
    // are readouts spanning both columns.
    mainPanel.add(menuBar,
            new GBC(0, 0, 2, 1).setWeight(.2, .2).
            setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST));
    // Weight 1.0 against 0.1 for the other rows and columns gives most extra space to the plot.
    mainPanel.add(plotHolder,
            new GBC(0, 1, 1, 1).setWeight(1.0, 1.0).  // plotPanelPanel should have non-zero weights
            setFill(GridBagConstraints.BOTH));
    // The controls keep a small weight and anchor to the east beside the plot.
    mainPanel.add(controlPanel,
                   new GBC(1, 1, 1, 1).
                   setWeight(.10, .10).
                   setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST));
    mainPanel.add(readoutPanel,
            new GBC(0, 2, 2, 1).setWeight(0.1, 0.1).
            setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST));
    mainPanel.add(otherPanel,
            new GBC(0, 3, 2, 1).
            setWeight(.10, .10).
            setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST));
    mainPanel.add(cursorPanel,
            new GBC(0, 4, 2, 1).
            setWeight(.10, .10).
            setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.SOUTH));
    
    // All content sits inside mainPanel; the panel itself holds only this one child.
    this.add(mainPanel);
    // Lays out the component tree built above.
    validate();
  }
  
  //*****************Public Methods************************//
  
  // methods relating to the chart (observations plot)
  
  // reset readouts, titles and axes for a newly loaded star
	public void setupNewPlot() {
		// When db reports that the load was cancelled, nothing is refreshed and the previous
		// star's display stays as it was.
		if (db.getCancelSelected() != true) {  // display not zeroed
			countReadout.setText(db.getTotalCount() + " records from the AID");
			// Title texts are rebuilt from db's star metadata for the new star.
			mainTitle.setText(getMainTitle());
			subTitle.setText(getSubTitle());
			// Fits the axes to the new data. Resetting zoomlevel stops ZOOM OUT from returning to
			// the previous star's bounds.
			chartPanel.restoreAutoBounds();
			zoomlevel = 0;  // default initial axes stored at array position 0
			// Re-applies the observer highlight that the NEXT STAR button saved as the previous
			// observer.
			checkForSelectedObserver(db.getPreviousObserverToFlag());
			// Also rebuilds the renderer and fires datasetChanged, which redraws the new star.
			showDiscrepantOrNot();
		}

	}
	
  // The next three methods are required by DocumentListener,
  // though not used in the current implementation
	public void changedUpdate(DocumentEvent e) {}
	public void insertUpdate(DocumentEvent e) {}
	public void removeUpdate(DocumentEvent e) {}

	/**
	 * Only records what kind of click happened. The point itself is read in chartProgress after
	 * the chart has redrawn with its crosshair at the click.
	 */
	public void chartMouseClicked(ChartMouseEvent event) {

    // Focus lets the panel's KeyListener receive Control and arrow keys.
    chartPanel.requestFocus();
    // A left click with Control held counts as a right click. The Control flag is cleared at once
    // so the next plain click is not taken as a right click, even if the key release is missed.
    if (event.getTrigger().getButton() == MouseEvent.BUTTON1 && getControlPressed() == true) {  // control-click acts as right-mouse button click
    	rightMouseClicked = true;
    	mouseClicked = true;
    	setControlPressed(false);
    }
    else {
      // A plain left click only selects the point for readout.
      if (event.getTrigger().getButton() == MouseEvent.BUTTON1) {
         leftMouseClicked = true;
         mouseClicked = true;
      }
      else {
        // A right click selects the point and also asks for acknowledgement. Other buttons set no
        // flags.
        if (event.getTrigger().getButton() == MouseEvent.BUTTON3) {
           rightMouseClicked = true;
           mouseClicked = true;
        }
      }
    }
	}


  // chartPanel.translateScreenToJava2D (mouse location) translates mouse location to
  // Java2D used in chart axis translations

	public void chartMouseMoved(ChartMouseEvent event) {

		chartPanel.requestFocus();
		// Converts the screen point into chart drawing space, so the axis conversions below work
		// when the panel scales the chart.
		Point2D p = chartPanel.translateScreenToJava2D(event.getTrigger().getPoint());
		XYPlot plot = (XYPlot)chartPanel.getChart().getPlot();

		// Uses the data area from the last rendering, so the conversion matches what is on screen.
		Rectangle2D dataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
	  // Converts pixel position to axis values; the range axis is inverted, so a higher point
	  // gives a smaller magnitude.
	  double chartX = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
	  double chartY = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
	  
	juliandateReadout.setText("JD = " + jdFormat.format(chartX));
	magReadout.setText("mag = " + magFormat.format(chartY));
	// The calendar readout follows the same cursor JD.
	dateReadout.setText(date.jdToCalendar(chartX));
	}

	
	/**
	 * This handler runs on every chart progress event but acts only when drawing has finished.
	 */
	public void chartProgress(ChartProgressEvent event) {

		if (event.getType() ==
			ChartProgressEvent.DRAWING_FINISHED) {  // chart has been created
			// Re-reads the chart from the panel, because clicks before the first full render find
			// no active chart.
			chart = chartPanel.getChart();

			// if mouse click while plot is building, the chart is not yet active

			if (chart != null & db.isDataLoadFinished() == true) {  // chart is active; data load is finished

				// Hides db's progress display once a finished chart and a complete load are seen
				// together.
				db.setProgressVisibility(false);
				if (mouseClicked == true) {
					// Queued after the current event so the crosshair value read comes from the
					// completed render.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							getCrosshairPosition();  // crosshair is 'new' mouse position
							displayData(recordNumber);
						}
					});
				}
				// The acknowledgement dialog is queued after the readout update, so it opens with
				// the selected point already shown.
				if (rightMouseClicked == true) {  // allow change of non-DCP data point

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							acknowledgeAndSend();
						}
					});
					// Cleared at once so further redraws do not reopen the dialog; the queued task
					// does not read the flag.
					rightMouseClicked = false;
				}

			// Cleared for every finished draw with the load complete, whether or not a click was
			// pending.
			mouseClicked = false;
			}
		}
	}


// acknowledgeAndSend()

// Allow acknowledgment of any non-discrepant point via a control-click
// or right-mouse click on any point, with an optional comment.
// Already discrepant points are toggled without a comment.

  public void acknowledgeAndSend() {

		// Stays null when the dialog is cancelled, and the toggle below depends on that.
		String editorComments = null;

		// A valflag of "T" marks a discrepant record. Other records need confirmation, with an
		// optional comment, before they are toggled.
		if (!data.get(recordNumber).getValflag().equals("T")) {  // acknowledge non-DP points
			// Spaces are allowed in the comment because removeSpaces strips them before
			// validateText checks it. An empty OK gives "", which passes both checks and still
			// toggles.
			editorComments = JOptionPane.showInputDialog(frame, "Click \"OK\" to send selected observation to HQ   \n"
					+ "Add comment (if desired):", "Send Observation?",
			JOptionPane.QUESTION_MESSAGE);
					// Both checks are made again until one answer passes both.
					while (editorComments != null && (editorComments.length() > 100 || !validateText(removeSpaces(editorComments)))) {
							// Cancel at any prompt gives null and ends the loops. Nothing is
							// toggled, but the null comment is still passed on below.
							while (editorComments != null && editorComments.length() > 100) {
								// Example: a 120-character entry loops here until it is 100
								// characters or fewer or the prompt is cancelled; the outer loop
								// then checks the characters.
								editorComments = JOptionPane.showInputDialog(frame, "Comments are limited to 100 characters, please re-enter:  ", "Invalid Comment",
								JOptionPane.WARNING_MESSAGE);
							}
					// Skips the character check after a cancel, which left the comment null.
					if (editorComments != null) {
						// Example: "Bad $" becomes "Bad$", which fails on '$' and prompts again.
						// The outer while re-checks length, since the re-entered text may be too
						// long again.
						while (editorComments != null && !validateText(removeSpaces(editorComments))) {
							// The prompt returns the new text, or null if cancelled.
							editorComments = JOptionPane.showInputDialog(frame, "This comment contains illegal characters, please re-enter:  ", "Invalid Comment",
							JOptionPane.WARNING_MESSAGE);
						}
					}
					}
				// Runs for every non-discrepant point, including a cancelled one, so db receives
				// null in that case.
				db.setEditorComments(recordNumber, editorComments);  // set even if null
			if (editorComments != null) {  // acknowledged
					// Only an OK answer toggles, and every record in dupsArray is toggled, not
					// just the one under the crosshair.
					toggleRecord(dupsArray);  // toggle all plotted records having same position
			}

		}
		else {
				// Discrepant points are toggled at once, with no dialog and no editor comment
				// stored.
				toggleRecord(dupsArray);  // toggle all plotted records having same position
		}

	}

	
	/**
	 * Builds the chart with db as its dataset and stores chart, plot, the titles and the legend in
	 * fields that later methods rely on.
	 */
	private JFreeChart createChart(XYDataset xydataset) {


		// The built-in title and legend are turned off; the titles and legend are added below as
		// subtitles.
		chart = ChartFactory.createScatterPlot(
            null,                 			// chart title
            "Julian Date",       				// domain axis label
            "Magnitude",                   // range axis label
            xydataset,             			// data
            PlotOrientation.VERTICAL,  	// orientation
            false,                     	// include legend
            false,                     	// tooltips?
            false                     		// URLs?
        );
        // Removes the chart border.
        chart.setBorderVisible(false);
     	 // plot must be set before setPreferredColors, which styles it.
     	 plot = (XYPlot) chart.getPlot();
          
          // On the first build legend is still null, so setPreferredColors skips the legend; its
          // colors are set explicitly below.
          setPreferredColors();
          
          // Gridlines are hidden.
          plot.setDomainGridlinesVisible(false);  // default for astronomy data
          plot.setRangeGridlinesVisible(false);  // default for astronomy data
          // The crosshair values are what getCrosshairPosition reads to find the selected point.
          plot.setDomainCrosshairVisible(true);
          plot.setRangeCrosshairVisible(true);
          
     		// Both titles are added as subtitles, because the chart was created without a main
     		// title.
     		mainTitle = new TextTitle(getMainTitle(), new Font("Ariel", Font.BOLD, 14));
     		subTitle = new TextTitle(getSubTitle(), new Font("Ariel", Font.PLAIN, 11));

          chart.addSubtitle(mainTitle);
          chart.addSubtitle(subTitle);
          // Five-unit padding on every side of the chart.
          chart.setPadding(new RectangleInsets(5, 5, 5, 5));

          // Legend items come from the plot's series, so they follow the renderer's visibility
          // settings.
          legend = new LegendTitle(chart.getPlot());
          // Wraps the item container in a border-arranged block, placing the legend items inside a
          // single container.
          BlockContainer container = new BlockContainer(
                          new BorderArrangement());
          // Padding is given in top, left, bottom, right order.
          BlockContainer itemContainer = legend.getItemContainer();
          itemContainer.setPadding(2, 1, 5, 2);
          container.add(itemContainer);
          legend.setWrapper(container);
          // The legend sits at the left edge, with its items left-aligned.
          legend.setPosition(RectangleEdge.LEFT);
          legend.setHorizontalAlignment(HorizontalAlignment.LEFT);
          legend.setItemFont(new Font("Ariel", Font.PLAIN, 10));
          // The legend takes the plot background and crosshair colors so it matches the plot area.
          legend.setBackgroundPaint(getPlotColor(getBgIndex()));
          legend.setItemPaint(getPlotColor(getChIndex()));
          chart.addSubtitle(legend);

          // The casts assume the scatter plot uses NumberAxis on both axes.
          NumberAxis domainAxis = (NumberAxis) chart.getXYPlot().getDomainAxis();
          NumberAxis rangeAxis = (NumberAxis) chart.getXYPlot().getRangeAxis();
          // Without this, auto range would stretch to include JD 0 and magnitude 0.
          domainAxis.setAutoRangeIncludesZero(false);  // center does not cross at zero
          rangeAxis.setAutoRangeIncludesZero(false);  // center does not cross at zero
          // Magnitudes run backwards, so the axis is inverted to put brighter stars at the top.
          rangeAxis.setInverted(true); // brighter (smaller) magnitudes at the top
          return chart;
	}


 
	/**
	 * Wraps the chart in a ChartPanel and registers this object for chart, mouse, motion, focus
	 * and key events. It assigns chartPanel, which the click and zoom handlers use.
	 */
	public ChartPanel createPlotPanel() {

		chart = createChart(db);
		// Progress events drive the deferred click handling in chartProgress.
		chart.addProgressListener(this);
		chartPanel = new ChartPanel(chart);
		// Chart mouse events give the clicks and moves; the plain mouse listeners give drag and
		// release for zoom tracking.
		chartPanel.addChartMouseListener(this);
		chartPanel.addMouseListener(this);
		chartPanel.addMouseMotionListener(this);
		chartPanel.addFocusListener(this);
		chartPanel.requestFocusInWindow();
		// Keys reach the panel only while it has focus, which the chart mouse handlers request.
		chartPanel.addKeyListener(this);
		// JFreeChart performs drag zooming on both axes; mouseReleased records the resulting
		// bounds.
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);
		chartPanel.setFillZoomRectangle(true);
		// Preferred size, like the frame size, scales from screen height.
		chartPanel.setPreferredSize(new Dimension((int)(dim.getHeight() *
				PLOT_WDTH_FACTOR), (int)(dim.getHeight() * PLOT_HT_FACTOR)));
		// With no popup menu, a right click is left for acknowledging a point.
		chartPanel.setPopupMenu(null);
		return chartPanel;
	}
	
	  // apply the color scheme and symbol formats to the plot
  public void setPreferredColors() {
          // A fresh renderer replaces the old one on every call, so every series setting is
          // re-applied here from current state.
          plot.setBackgroundPaint(getPlotColor(getBgIndex()));
          // The renderer starts with lines and shapes on; each series below turns lines off.
          XYLineAndShapeRenderer r = new XYLineAndShapeRenderer(true, true);

          // These are series numbers: the bands, then the following series, then discrepants,
          // then the observer series.
          int discrepantIndex = db.getBandCount() + 1;
          int observerIndex = db.getBandCount() + 2;

          // Each different individual band or filter has a separate index in the array
          // of band names.
          
          for (int s = 0; s < db.getBandCount(); s++) {  // do just the plotted bands
              // The square runs from -0.5 to dotsize - 0.5 on each axis, so with dotsize 2 it
              // spans -0.5 to 1.5.
              r.setSeriesShape(s, new Rectangle2D.Double(-.5, -.5,
                      getDotsize(), getDotsize()));
              // Paint comes from plotColor by series number, so the first plotColor slots line up
              // with band series numbers.
              r.setSeriesPaint(s, getPlotColor(s));
              r.setSeriesLinesVisible(s, false);
              r.setSeriesShapesVisible(s, true);
              // Each band starts hidden and is shown only if its code matches one of the bands in
              // use.
              r.setSeriesVisible(s, false);
             
              for (int m = 0; m < db.getNumberOfBandsUsed(); m++) {
                  if (db.getBandCode(s) == db.getLegendBand(m)) {
                      r.setSeriesVisible(s, true);
                  }
              }
          }

          // format the series following the bands

          r.setSeriesShape(db.getBandCount(), ShapeUtilities.createDownTriangle(getDotsize()));
          // The series after the bands uses a down triangle and the plotColor slot with the same
          // index.
          r.setSeriesPaint(db.getBandCount(), getPlotColor(db.getBandCount()));
          r.setSeriesOutlinePaint(db.getBandCount(), null);
          r.setSeriesShapesVisible(db.getBandCount(), true);
          r.setSeriesLinesVisible(db.getBandCount(), false);
          // Kept visible in every case, unlike the band series.
          r.setSeriesVisible(db.getBandCount(), true);  // to make non-plotting band visible

          // format discrepants

          r.setSeriesShape(discrepantIndex, ShapeUtilities.createDiagonalCross(
        		  getDotsize(), (float) .25));
          // Discrepants are drawn as a thin diagonal cross in their own plotColor slot.
          r.setSeriesPaint(discrepantIndex, getPlotColor(discrepantIndex));
          r.setSeriesOutlinePaint(discrepantIndex, null);
          r.setSeriesShapesVisible(discrepantIndex, true);
          r.setSeriesLinesVisible(discrepantIndex, false);

    			// When discrepants are to be shown, no visibility call is made and the new
    			// renderer's default applies.
    			if (getShowDiscrepant() != true) {  // discrepants hidden unless selected
    				r.setSeriesVisible(discrepantIndex, false);
    			}

    			// format 'Show My Obs/Observer' symbol

          if (db.getShowObs() == true) {
              // An open diamond of size dotsize + 5 (7 with the default size 2), drawn around the
              // point so the underlying band symbol stays visible.
              r.setSeriesShape(observerIndex, ShapeUtilities.createTranslatedShape(
                      ShapeUtilities.createDiamond(
                              getDotsize() + 5), 0, 0));  // plotted 'open diamond'
	          	  // Always white, independent of the plotColor scheme.
	          	  r.setSeriesPaint(observerIndex, Color.WHITE);
            r.setSeriesShapesFilled(observerIndex, false);
            r.setSeriesShapesVisible(observerIndex, true);
            r.setSeriesLinesVisible(observerIndex, false);
            r.setSeriesVisible(observerIndex, true);
             }
             else {
              // Hidden whenever db is not highlighting an observer.
              r.setSeriesVisible(observerIndex, false);  // default is 'off'
          }

    // The crosshair uses the scheme's crosshair slot, so it shows against the chosen background.
    plot.setDomainCrosshairPaint(getPlotColor(getChIndex()));
    plot.setRangeCrosshairPaint(getPlotColor(getChIndex()));
    // The new renderer replaces the old one on the plot.
    plot.setRenderer(r);
    // legend is null during the first createChart call and is set on later calls.
    if (legend != null) {
      legend.setBackgroundPaint(getPlotColor(getBgIndex()));
      legend.setItemPaint(getPlotColor(getChIndex()));
  }
  }
  
	//******************Methods for Plot Readout************************//
	public void displayData(int recordNumber) {
		// The parameter shadows the field, and an out-of-range index makes get throw.
		Observation o = data.get(recordNumber);
		designationReadout.setText(o.getDesignation());
		starnameReadout.setText(o.getName());
		// Numeric values are turned into text by string concatenation.
		jdReadout.setText("" + o.getJD());
		// db turns the stored codes into display strings.
		fainterthanReadout.setText(db.getFainterthanString(o.getFainterthan()));
		magnitudeReadout.setText("" + o.getMagnitude());
		uncertainReadout.setText(db.getUncertainString(o.getUncertain()));
		commentcodeReadout.setText(o.getCommentcode());
		obstypeReadout.setText(o.getObstype());
		bandReadout.setText(o.getBandString());
		uncertaintyReadout.setText(o.getUncertainty());
		obscodeReadout.setText(o.getObscode());

		// Charts and comments are always printed; every other field goes through addLabel, so
		// empty or "0" values vanish with their labels. Example: airmass "1.2" adds "   airmass:
		// 1.2 ".
		otherReadout.setText(
						chartsLabel + db.getChartString(o.getCharts())
						+ addLabel(o.getComp1_C(), comp1_CLabel)
						+ addLabel(o.getCmag(), cmagLabel)
						+ addLabel(o.getComp2_K(), comp2_KLabel)
						+ addLabel(o.getKmag(), kmagLabel)
						+ "\n comments: " + db.getCommentString(o.getComments()) + "\n"
						+ addLabel(o.getMtype(), mtypeLabel)
						+ addLabel(o.getGroup(), groupLabel)
						+ addLabel(o.getAirmass(), airmassLabel)
						+ addLabel(db.getTransformedString(o.getTransformed()), transformedLabel)
						+ addLabel(o.getSoftware(), softwareLabel)
						+ "\n" + addLabel(o.getArrivaldate(), arrivaldateLabel)
						+ addLabel(o.getCredit(), creditLabel)
						+ "\n" + addLabel(o.getUnique_id()+"", unique_idLabel)
		);
	}


	/**
	 * Static helper for optional fields: null, "" or "0" gives "", and anything else gives the
	 * label, the value and a trailing space.
	 */
	public static String addLabel(String element, String label) {

			if (element == null || element.equals("") || element.equals("0"))
				return "";
			else
				return label + element + " ";
	}


	/**
	 * Walks the list from index 1 up to the count in slot 0. As a side effect recordNumber is left
	 * at the last record toggled.
	 */
	private void toggleRecord(int[] recordNumbers) {

		// Example: {2, 17, 42} toggles record 17 and then record 42; a count of 0 toggles nothing.
		int x = 1;  // array index 0 holds number of elements
		while (x <= recordNumbers[0]) {
			recordNumber = recordNumbers[x];
			Observation o = data.get(recordNumber);
			// db decides the new flag from the current flag and the record's series.
			db.toggleValflag(o.getValflag(), recordNumber, o.getSeries());
			// Every toggle is logged by record number.
			db.logRecord(recordNumber);
			x = x + 1;
		}

	}

	/**
	 * Reads the preferences file, in the order setUserDefaults writes it: the editor name, one RGB
	 * integer per color slot, the draw-lines boolean, then the dot size.
	 */
	public void getUserDefaults() {

  	// The same path is used by setUserDefaults, so one file holds both reads and writes.
  	String filename = db.getPathToFile(db.getUserDefaultsFilename());

   	try {

   		File f = new File(filename);
   		// A missing or unreadable file falls through to the default scheme below.
   		if (f.exists() && f.canRead()){
      	// try-with-resources closes the reader on every path, including parse failures.
      	try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
       	// The editor name line is written only to be skipped here.
       	in.readLine();  // skip the editor name line

        // Color(int) keeps the low 24 bits. A stored -1 (opaque white from getRGB) becomes white,
        // and a short file gives a null line that parseInt rejects.
        for (int i = 0; i < getColorArraySize(); i++)
        	setPlotColor(i, new Color(Integer.parseInt(in.readLine())));
         	// parseBoolean gives true only for "true", ignoring case; anything else turns lines
         	// off.
         	setDrawLines(Boolean.parseBoolean(in.readLine()));
         	// A non-numeric dot size throws, which the general catch below handles.
         	setDotsize(Integer.parseInt(in.readLine()));
      	}  // closed also when a line cannot be read
      		}
   		else {

    			// default color scheme

    			chart = chartPanel.getChart();
          // The Zapper default scheme is applied when no preferences file can be read.
          setDefaultZapperColors();
        	setDrawLines(true);
         	setDotsize(DEFAULT_DOTSIZE);
    		}
		}
   	catch (FileNotFoundException s) {
    		// Errors from opening the file are reported in a dialog.
    		JOptionPane.showMessageDialog(null, "FileNotFoundException: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
 		}
   	catch (IOException s) {
    		// Read errors are reported the same way; any colors already read are kept.
    		JOptionPane.showMessageDialog(null, "IOException: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
 		}
   	catch (Exception s) {  // preferences could not be applied

    		// default color scheme

    		setDefaultZapperColors();
  		}
	}



//******************Methods for Cosmetic Buttons and User Default Colors************************/
	
  public void setUserDefaults(Color[] colorArray) {

    	// Writes the preferences file, replacing its contents.
    	PrintWriter out = null;
    	// This is the same path that getUserDefaults reads.
    	String filename = db.getPathToFile(db.getUserDefaultsFilename());

	    try	{
    	   // FileOutputStream creates the file or truncates an existing one.
    	   out = new PrintWriter(new FileOutputStream(filename));
    	   // The editor name goes on the first line.
    	   out.println(db.getEditorName());

        // colorArray must hold at least colorArraySize entries. A nonzero getRGB is written as a
        // signed integer, so opaque white is written as -1.
        for (int i = 0; i < getColorArraySize(); i++)
        	if (colorArray[i].getRGB() != 0)
        		out.println(colorArray[i].getRGB());
        	else
        		out.println(getPlotColor(i));

       	// The draw-lines flag and dot size follow the colors, in the order getUserDefaults reads
       	// them back.
       	out.println(getDrawLines());
       	out.println(getDotsize());
       	out.close();
   	}

    	catch (FileNotFoundException s) {
        	// A file that cannot be created is reported, and nothing is saved.
        	JOptionPane.showMessageDialog(null, "FileNotFoundException: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
    	}

  	}


  // This action method is for all Zapper components except the plot.

	public void actionPerformed(ActionEvent e) {
		// Independent ifs compare the event source against each component; only the matching block
		// does anything.
		if (e.getSource() == resetButton) {  // zoom back out one level
			
			// Levels 0 and 1 both show the full data. Example: after two drags zoomlevel is 2; one
			// click restores slot 1, and the next click restores auto bounds.
			if (zoomlevel <= 1) {  // 0 and 1 levels display full data set in this application
				chartPanel.restoreAutoBounds();
				zoomlevel = 0;
			}
			else {
				// Steps back one level and restores that level's stored bounds.
				zoomlevel = zoomlevel - 1;
				// dAxis and rAxis are set here because zoomlevel goes above 1 only through
				// mouseReleased, which captures them.
				dAxis.setUpperBound(domainUB[zoomlevel]);
				dAxis.setLowerBound(domainLB[zoomlevel]);
				rAxis.setUpperBound(rangeUB[zoomlevel]);
				rAxis.setLowerBound(rangeLB[zoomlevel]);
			}
		}
		// BACK re-centers the domain on its current lower bound, shifting by half a width: a
		// window from 2458000 to 2458100 becomes 2457950 to 2458050.
		if (e.getSource() == backButton) {  // center left end of domain axis

      dAxis = plot.getDomainAxis();
      dAxis.centerRange(dAxis.getLowerBound());
			// Storing into the current slot means a later ZOOM OUT to this level returns the
			// panned window. Slot 0 is never read back.
			domainUB[zoomlevel] = dAxis.getUpperBound();
			domainLB[zoomlevel] = dAxis.getLowerBound();
		}
		// FORWARD mirrors BACK, re-centering on the current upper bound.
		if (e.getSource() == forwardButton) {  // center right end of domain axis

      dAxis = plot.getDomainAxis();
      dAxis.centerRange(dAxis.getUpperBound());
			domainUB[zoomlevel] = dAxis.getUpperBound();
			domainLB[zoomlevel] = dAxis.getLowerBound();
		}
		// Show My Obs toggles; the button text shows the action the next click will take.
		if (e.getSource() == connectMeButton) {
			// When on, the highlight is turned off and the observer flags are cleared.
			if (db.getShowMyObs()) {  // turn off
				connectMeButton.setText("Show My Obs");   // toggle to current state
				// Re-enables Show Observer, which is disabled while own observations are
				// highlighted.
				connectButton.setEnabled(true);
				db.setShowMyObs(false);
				db.setShowObs(false);
				db.setObserverToFlag(null);

				// Each record's series is recomputed after the observer is cleared, returning
				// highlighted points to their normal series.
				for (int i = 0; i < db.getTotalCount(); i++) {
					Observation o = data.get(i);
					db.updateSeriesNumber(i, o.getSeries());
				}

				// The renderer is rebuilt with the observer series hidden, then the chart is
				// redrawn.
				setPreferredColors();
				db.datasetChanged();

			}
			else {  // turn on

				connectMeButton.setText("Hide My Obs");   // toggle to current state

				// the user may have no observer code

				if (db.getEditorObscode() == null || db.getEditorObscode().equals(""))  {
					JOptionPane.showMessageDialog(null, "You do not have an observer code.", "No Observer Code", JOptionPane.INFORMATION_MESSAGE);
					connectMeButton.setText("Show My Obs");   // toggle to current state
					db.setShowMyObs(false);
					connectButton.setEnabled(true);
				}
				else {
					// The flags are set before checkForSelectedObserver, which re-applies them and
					// re-reads observer state from db.
					db.setObserverToFlag(db.getEditorObscode());
					db.setShowMyObs(true);
					db.setShowObs(true);
					// Disables Show Observer so only one highlight mode is on at a time.
					connectButton.setEnabled(false);
					checkForSelectedObserver(db.getObserverToFlag());  // adjust points and colors
				}
			}
		}
		// Show Observer highlights any observer chosen by initials.
		if (e.getSource() == connectButton) {
			if (db.getShowObs()) {  // turn off
				connectButton.setText("Show Observer");  // toggle to current state
				connectMeButton.setEnabled(true);
				connectButton.setEnabled(true);
				db.setShowObs(false);
				db.setShowMyObs(false);
				db.setObserverToFlag(null);
				// Also clears the previous observer, so NEXT STAR does not bring the highlight
				// back.
				db.setPreviousObserverToFlag(null);

				for (int i = 0; i < db.getTotalCount(); i++) {
					Observation o = data.get(i);
					db.updateSeriesNumber(i, o.getSeries());
				}

				setPreferredColors();
				db.datasetChanged();
			}
			else {  // turn on

				connectButton.setText("Hide Observer");  // toggle to current state
				connectMeButton.setEnabled(false);

				// Locates the point under the crosshair so its observer code can prefill the
				// dialog.
				getCrosshairPosition();
				Observation o = data.get(recordNumber);
				String obsCode = "";  // default for initials dialog box is blank
				// Record 0 counts as no selection, so the prefill falls back to the current
				// flagged observer or a blank.
				if (o.getObscode() != null && recordNumber != 0)  // observer code is 'known'
					obsCode = o.getObscode();
				else {
					if (db.getObserverToFlag() != null)
						obsCode = db.getObserverToFlag();
					else
						obsCode = "";

				}
				// The dialog opens with the prefill; Cancel returns null.
				String initials = JOptionPane.showInputDialog(frame, "Please type observer's initials:", obsCode);
				if (initials != null) {
					// Input is uppercased before matching: "abc" becomes "ABC".
					db.setObserverToFlag(initials.toUpperCase());
					// The band of the selected point is passed to db along with the observer.
					db.setBandToConnect(o.getBand());
					db.setShowObs(true);
					checkForSelectedObserver(db.getObserverToFlag());
				}
				else {
					connectButton.setText("Show Observer");  // toggle to current state
					connectMeButton.setEnabled(true);
					db.setShowObs(false);
					db.setObserverToFlag(null);
					db.setPreviousObserverToFlag(null);

				}
		}
		}
		// NEXT STAR keeps the current observer as previous, which setupNewPlot re-applies after
		// the new star loads.
		if (e.getSource() == nextstarButton) {
			
			// save previous selected observer and wipe current selected observer
			
			db.setPreviousObserverToFlag(db.getObserverToFlag());
			db.setObserverToFlag(null);
			
			// The star name from db is passed back with a true flag; db does the loading.
			db.plotNextStar(db.getStar(), true);
			}
		
		// The check box state is applied immediately.
		if (e.getSource() == showDiscrepantBox) {
			showDiscrepantOrNot();
		}
		
		if (e.getSource() == colorOption) {
			// Copies the current colors first, because ColorSelector is given the live plotColor
			// array.
			setSavedColor(plotColor);  // in case there's a change
			colors = new ColorSelector(this, db, plotColor, getColorArraySize());
		}
		
		// No upper limit. Each change is saved to preferences at once and the renderer is rebuilt
		// so the new size shows.
		if (e.getSource() == biggerDotsOption) {
			setDotsize(getDotsize()+1);
               setUserDefaults(getColorArray());
               setPreferredColors();
		}
		if (e.getSource() == smallerDotsOption) {
		 // Dot size stops at 1.
		 if (getDotsize() > 1) {
			  setDotsize(getDotsize()-1);
           setUserDefaults(getColorArray());
           setPreferredColors();
		  }
      }
		
		// Legend and background logo switch together: hiding the legend clears the image, and
		// showing it restores both.
		if (e.getSource() == legendOption) {
				
	    	// getLegend returns the attached legend, or null once it has been removed.
	    	if (chart.getLegend() != null) {
	    		chart.removeLegend();
	    		chart.setBackgroundImage(null);
	    		legendOption.setText("Show Legend");	    	
	    		}
	    	else {
        		chart.addLegend(legend);
        		chart.setBackgroundImage(logo);
        		legendOption.setText("Hide Legend");
	    	}

		}	
		if (e.getSource() == printOption) {
			// Opens JFreeChart's print dialog for the plot.
			chartPanel.createChartPrintJob();			
		}
		if (e.getSource() == savePlotOption) {
			try {
				// JFreeChart's save dialog writes the chart to an image file.
				chartPanel.doSaveAs();
			}
			catch (IOException ee) {
				JOptionPane.showMessageDialog(null, "IOException: " + ee.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
			}
		}
		if (e.getSource() == onlineHelp) {
			// The help address can be overridden with the zapper.help.url system property.
			// Creating the Hyperlink is the whole action, and the object is not kept.
			String addrLink = System.getProperty("zapper.help.url", "https://www.observatory.example/files/software/zapper/Zapperhelp.shtml");
			    try {
                                        Hyperlink link = new Hyperlink(addrLink);
                                    }
                                    catch (MalformedURLException s) {
					JOptionPane.showMessageDialog(null, "MalformedURLException: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
                                    }
				    catch (IOException s) {
					JOptionPane.showMessageDialog(null, "IOException: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
                                    }
                                    catch (Exception s) {
					JOptionPane.showMessageDialog(null, "Exception: " + s.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
                                    }
			
			
		}
		// Shows the version and release text followed by author and contact lines.
		if (e.getSource() == aboutHelp) {
			JOptionPane.showMessageDialog(null,  "Zapper Version " + VERSION + "\n" + RELEASE_DATE + "\n\n"
												+ "Author: Jane Doe, Example Observatory Technical Staff\n"
												+ "Contact: jdoe@observatory.example or info@observatory.example",
					"About Zapper...", JOptionPane.PLAIN_MESSAGE);		
		}
		// Saves the color scheme, line flag and dot size before exit. Closing the window instead
		// disposes it without this save.
		if (e.getSource() == quitButton) {

			setUserDefaults(getColorArray());

			// System.exit ends the JVM.
			System.exit(0);
		}
	}

	
  // highlights the observations of the given observer, if there are any
  
  public void checkForSelectedObserver(String observerCode) {
		// Counts the matching records, so an observer with no visible points can be reported and
		// the highlight undone.
		int observerCounter = 0;
		// A null code leaves every flag and series as it was.
		if (observerCode != null) {
	    db.setObserverToFlag(observerCode);
	    // The show flags are set before the loop that asks db to recompute series numbers.
	    db.setShowObs(true);  // initially
	    db.setShowMyObs(true);
       for (int i = 0; i < db.getTotalCount(); i++) {
           Observation o = data.get(i);

           // discrepant observations count only when they are shown

           if (!getShowDiscrepant() && o.getValflag().equals("T")) {
               ; // do nothing
           } else {
               // The match is case-sensitive, which is why typed initials are uppercased first.
               if (o.getObscode().equals(observerCode)) {
                   db.setObserverToFlag(observerCode);
                   db.updateSeriesNumber(i, o.getSeries());
                   ++observerCounter;
               }
           }
       }  // end for loop

       // With no matches the user is told, and both buttons and the observer flags are reset.
       if (observerCounter == 0) {
          JOptionPane.showMessageDialog(null, "Our records show that " + observerCode +
          " has no observations\n" + "for this star during the period selected.", "No Observations",
          JOptionPane.INFORMATION_MESSAGE);
          connectMeButton.setText("Show My Obs");   // toggle to current state
          connectButton.setText("Show Observer");  // toggle to current state
   			db.setShowMyObs(false);
   			db.setShowObs(false);
           connectButton.setEnabled(true);
           connectMeButton.setEnabled(true);
           db.setObserverToFlag(null);
       } else {
           // With at least one match the renderer is rebuilt with the observer series visible, and
           // the chart is redrawn.
           setPreferredColors();  // shows user configured color scheme
           db.datasetChanged();
       }
   }
	}

// show or hide discrepant observations according to the check box
  
	public void showDiscrepantOrNot() {

		// The check box is the source of truth; the field is copied from it on every call.
		setShowDiscrepant(showDiscrepantBox.isSelected());
		// When discrepants are shown, every record is placed on the plot axes.
		if (getShowDiscrepant()) {

			 for (int i = 0; i < db.getTotalCount(); i++) {
		        Observation o = data.get(i);

		        // Only discrepants get their series recomputed; all records are then placed on the
		        // axes.
		        if (o.getValflag().equals("T")) {  // discrepant
		        	db.updateSeriesNumber(i, o.getSeries());
		        }
					db.setPlotAxes(o, o.getSeries(), i);
		     }
		}
	     else {  // user toggle off discrepants or reset or new plot
			 // When discrepants are hidden, only non-discrepant records are placed on the axes.
			 for (int i = 0; i < db.getTotalCount(); i++) {
			        Observation o = data.get(i);
			        if (!o.getValflag().equals("T")) {  // not discrepant
						db.setPlotAxes(o, o.getSeries(), i);
			        }
			     }
		}
	         // The renderer is rebuilt to match the new discrepant visibility, and the chart is
	         // redrawn.
	         setPreferredColors();
	         db.datasetChanged();
	  }


	//*****************Methods for Key-Based Zooming Changes****************//
	
	// domain == X-AXIS    range == Y-AXIS
	
  public void mouseDragged(MouseEvent e) {
		// Any drag counts; the zoom level is recorded only on release.
		mouseDragged = true;

  	}

	public void mousePressed(MouseEvent arg0) {
	}

	/**
	 * After a drag, this opens a new zoom level and stores the axes' current bounds in its slot.
	 */
	public void mouseReleased(MouseEvent arg0) {


		 if (mouseDragged == true) {
			 // Example: at level 9 another drag gives 10, which is capped back to 9, so slot 9 is
			 // overwritten.
			 zoomlevel = zoomlevel + 1;
			 if (zoomlevel == MAX_NUMBER_OF_ZOOMS) {  // never 0 here
				 zoomlevel = MAX_NUMBER_OF_ZOOMS - 1;
			 }
				// The axis references kept here are the ones ZOOM OUT uses to restore bounds.
				dAxis = plot.getDomainAxis();
				rAxis = plot.getRangeAxis();
				domainUB[zoomlevel] = dAxis.getUpperBound();
				domainLB[zoomlevel] = dAxis.getLowerBound();
				rangeUB[zoomlevel] = rAxis.getUpperBound();
				rangeLB[zoomlevel] = rAxis.getLowerBound();
			// Cleared so a later plain click and release does not add a level.
			mouseDragged = false;
		}
	}

	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	/**
	 * Control marks the next left click as a right click. The arrow keys pan like the BACK and
	 * FORWARD buttons and store into the same slot.
	 */
	public void keyPressed (KeyEvent event) {
      if(event.getKeyCode() == KeyEvent.VK_CONTROL){
        setControlPressed(true);
       }
      // The right arrow re-centers on the current upper bound, as FORWARD does.
      if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
		  dAxis = plot.getDomainAxis();
		  dAxis.centerRange(dAxis.getUpperBound());
		  domainUB[zoomlevel] = dAxis.getUpperBound();
		  domainLB[zoomlevel] = dAxis.getLowerBound();
	   }
	   // The left arrow re-centers on the current lower bound, as BACK does.
	   if (event.getKeyCode()  == KeyEvent.VK_LEFT) {
		  dAxis = plot.getDomainAxis();
		  dAxis.centerRange(dAxis.getLowerBound());
		  domainUB[zoomlevel] = dAxis.getUpperBound();
		  domainLB[zoomlevel] = dAxis.getLowerBound();
	   }
   }

	/**
	 * Releasing Control clears the flag, and chartMouseClicked also clears it after use.
	 */
	public void keyReleased (KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
        setControlPressed(false);
      }
    }

	public void keyTyped(KeyEvent arg0) {
	}

	
	public void mouseMoved(MouseEvent arg0) {
	}

	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent arg0) {
	}

  /**
   * Every button shares actionPerformed as its handler.
   */
  private JButton setupButton(JButton button, String toolTip) {
     button.addActionListener(this);
     button.setToolTipText(toolTip);
     return button;
  }


  /**
   * Readouts are display-only; the white background keeps them readable while not editable.
   */
  public JTextField setupTextField(JTextField field, String toolTip) {
     field.setEditable(false);
     field.setToolTipText(toolTip);
     field.setBackground(Color.WHITE);
     return field;
  }

  
  /**
   * A null init leaves the box in its current state.
   */
  public JCheckBox setupCheckBox(JCheckBox check, String text, Boolean init, String toolTip) {
     check.setText(text);
     check.addActionListener(this);
     if (init != null)
        check.setSelected(init.booleanValue());
     check.setToolTipText(toolTip);
     return check;
  }
  

//******************Methods for Miscellaneous Support************************//


	public String removeSpaces (String s) {
	  // Splits on the space character only, so tabs and other whitespace survive: "a b  c" becomes
	  // "abc".
	  StringTokenizer st = new StringTokenizer(s," ",false);
	  String t = "";
	  while (st.hasMoreElements()) t += st.nextElement();
	  return t;
	}

  // disallow $ and other Unicode characters
	// empty string entry returns true
	
	public boolean validateText(String text) {

		// Letters are checked after lowercasing, so capitals pass. Space is not in the set, so
		// callers strip spaces first.
		String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789+-=&.,?!<>";
		char[] letters = text.toLowerCase().toCharArray();

		// The first character not in the set rejects the whole text.
		for (int i = 0; i < letters.length; i++) {
			if (alphabet.indexOf(letters[i]) < 0)
				return false;
		}
		// Empty text has no characters to reject, so it returns true.
		return true;
	}
	
	//******************Methods for Other Miscellaneous************************//
	
	public void setDefaultZapperColors() {  // pre-loads plotColors

	    // Every slot except the last five takes its RGB from db. With size 12, slots 0 to 6 come
	    // from db, 7 is magenta, 8 is red, and 9 to 11 hold the observer, background and crosshair
	    // colors.
	    for (int i = 0; i < getColorArraySize() - 5; i++) {
	          setPlotColor(i, new Color(db.getR_color(i),db.getG_color(i),db.getB_color(i)));
	           // The band whose code is 0 gets VISCOLOR in place of db's color.
	           if (db.getBandCode(i) == (0))  // 0 band gets unique color in Zapper
	        	   setPlotColor(i,  VISCOLOR);
	    }
	    // Fixed colors go in the two slots before the last three.
	    setPlotColor(getColorArraySize() - 5, ChartColor.VERY_DARK_MAGENTA);
	    setPlotColor(getColorArraySize() - 4, Color.RED);
	    // The last three slots are reassigned here, matching setColorArraySize.
	    setObsIndex(getColorArraySize() - 3);
	    setBgIndex(getColorArraySize() - 2);
	    setChIndex(getColorArraySize() - 1);

      // Dark scheme: white observer and crosshair on the dark blue background.
      setPlotColor(getObsIndex(), Color.WHITE); 
      setPlotColor(getBgIndex(), BGCOLOR);
      setPlotColor(getChIndex(), Color.WHITE);

	  }

	  /**
	   * Light scheme with the same slot layout: band colors come from db without the code-0
	   * override, on a white background with dark blue crosshair and observer slot.
	   */
	  public void setDefaultLCGColors() {

	    for (int i = 0; i < getColorArraySize() - 5; i++)
	          setPlotColor(i, new Color(db.getR_color(i),db.getG_color(i),db.getB_color(i)));

	    setPlotColor(getColorArraySize() - 5, ChartColor.VERY_DARK_MAGENTA);
	    setPlotColor(getColorArraySize() - 4, Color.RED);
	    setObsIndex(getColorArraySize() - 3);
	    setBgIndex(getColorArraySize() - 2);
	    setChIndex(getColorArraySize() - 1);
	    setPlotColor(getObsIndex(), BGCOLOR);
      setPlotColor(getBgIndex(), Color.WHITE);
      setPlotColor(getChIndex(), BGCOLOR);

        }
	
	//******************Methods for Cursor Positioning and Clicking************************//

	
	// dupsArray[] holds the records at the crosshair position that can be toggled
	// discrepant by a control-click or right-click
	// dupsArray[0] always has the number of duplicate records

	public void getCrosshairPosition() {

		// The crosshair values come from the last render.
		crosshairJD = plot.getDomainCrosshairValue();
		crosshairMag = plot.getRangeCrosshairValue();
		// db returns the records at that position, with the count in slot 0.
		dupsArray = db.getRecordNumbers(crosshairJD, crosshairMag);
		// Slot 1 is taken as the selected record.
		recordNumber = dupsArray[1];	
		// Series number of the selected record.
		seriesNumber = data.get(recordNumber).getSeries();
	}



	
	//**********Public Getters******************//
	
  public JFreeChart getChart() {
      return chart;
  }

  public Color getPlotColor (int i) {
      // No bounds check; an index at or beyond the array length throws.
      return plotColor[i];
  }

  public Color getSavedColor (int i) {
      return savedColor[i];
  }
  
  public Color[] getColorArray() {
      // Returns the live array, so callers' changes alter the plot's scheme.
      return plotColor;
  }
	  
  public Boolean getDrawLines() {
      return connectObs;
  }
  
  public Boolean getShowDiscrepant() {
	  return showDiscrepant;
  }
  
  public Boolean getControlPressed() {
      return controlPressed;
  }

  public int getColorArraySize() {
		return colorArraySize;
	  }

	  
	  public int getDotsize() {
	      return dotsize;
	  }

	  public int getBgIndex() {
	  	  return bgIndex;
		}
	  
	  public int getChIndex() {
	  	  return chIndex;
		}
	  
	  public int getObsIndex() {
	  	  return obsIndex;
	  }

	  public String getMainTitle() {
		    // Star name and AUID as supplied by db.
		    return db.getStar() + "   (AUID " + db.getAUID() + ")";
		}

	  public String getSubTitle() {
		    // Two lines: star metadata from db, then a fixed credit line for the data source.
		    return     db.getVsxStar()
		    + "   type: "
		    + db.getVarType()
		    + "   period: "
		    + db.getPeriod()
		    + "   max: "
		    + db.getMagMax()
		    + "   min/amplitude: "
		    + db.getMagMin()
		    + "   spectral type: "
		    + db.getSpecType()
		    + "\n"
		    + "Data from the Example Observatory International Database - www.observatory.example";
		}

	  public String getDrawLinesText() {
	      // Label text for the action that would flip the connecting-lines preference.
	      if (getDrawLines()) {
	          return "Hide connecting lines";
	      } else {
	          return "Show connecting lines";
	      }
	  }

	  //************Public Setters***********************//
	  
	   public void setPlotColor (int i, Color color) {
	      plotColor[i] = color;
	  }

	  public void setDrawLines(Boolean drawLines) {
	      this.connectObs = drawLines;
	  }

	  public void setShowDiscrepant(Boolean discrepant) {
	      this.showDiscrepant = discrepant;
	  }

	  public void setControlPressed(Boolean controlPressed) {
	      this.controlPressed = controlPressed;
	  }

	  /**
	   * Moves the special-color indices to the last three slots of the new size.
	   */
	  public void setColorArraySize(int colorArraySize) {
	      this.colorArraySize = colorArraySize;
	      setObsIndex(colorArraySize - 3);  // the last slots, whichever scheme fills them
	      setBgIndex(colorArraySize - 2);
	      setChIndex(colorArraySize - 1);
	  }

	  public void setDotsize (int dotsize) {
	      this.dotsize = dotsize;
	  }
	  
	  public void setBgIndex (int i) {
	  	this.bgIndex = i;
		}
		  
	  public void setChIndex (int i) {
	  	this.chIndex = i;
		}
	  
	  public void setObsIndex (int i) {
		  this.obsIndex = i;
		}

	  public void setFrameVisibility(Boolean tf) {
		  // frame is assigned in createAndShowGUI; before that this call has no frame to act on.
		  frame.setVisible(tf);
	  }

	  
	  public void setSavedColor (Color savedColor[]) {
		     // Copies each element, so later edits to plotColor leave savedColor unchanged. The
		     // source must hold at least colorArraySize entries.
		     for (int j = 0; j < getColorArraySize(); j++) {
			   this.savedColor[j] = savedColor[j];
		     }
		    }
	  
	  
	//******************Start Zapper by Creating the GUI************************//	  

	static void createAndShowGUI() {

		// Title combines VERSION and RELEASE_DATE.
		frame = new JFrame("Zapper " + VERSION + RELEASE_DATE);
		frame.getContentPane().setLayout(new BorderLayout());
		// Closing disposes the frame without the preferences save that QUIT performs.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Zapper zapper = new Zapper();
		zapper.setOpaque(true);
		// Replacing the content pane drops the BorderLayout set on the old one.
		frame.setContentPane(zapper);
		// pack sizes the frame to its contents but does not show it; showing is left to
		// setFrameVisibility.
		frame.pack();
	}

    public static void main(String[] args) {
        // The GUI is built on the Swing event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }

}
