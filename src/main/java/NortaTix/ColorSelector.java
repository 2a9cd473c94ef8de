/*
 * Shows one color button per plot color and lets the user edit, preview, reset, cancel or save the
 * plot colors of a Zapper. The button backgrounds are the working copy: picks in the color chooser
 * change only the buttons. Preview and Save push the button colors into the Zapper and into the
 * caller's color array. Reset and Cancel restore them from the Zapper's saved colors. Every button
 * reports to the one actionPerformed, which dispatches by event source. The first colorArraySize-5
 * entries are data series and the last five are fixed plot elements.
 */
package NortaTix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorSelector extends JFrame implements ActionListener {
  private String[] seriesText;
  private JButton[] colorButton;
  private JLabel[] seriesLabel; 
  private Color[] color;
  private Color[] savedColor;
  private JLabel titleLabel;
  private JButton zapperColorsButton = new JButton();
  private JButton lcgColorsButton = new JButton();  
  private JButton previewButton = new JButton();
  private JButton resetButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton saveButton = new JButton();
  private JColorChooser tcc;
  /**
   * Screen size read once per frame; the frame is 30% of its width and 80% of its height, so a
   * 1920x1080 screen gives a 576x864 frame.
   */
  Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();  
  private Zapper zapper;
  private DataConnector db;
  private static final double FRAME_WDTH_FACTOR = 0.3;
  private static final double FRAME_HT_FACTOR = 0.8;
  private static final int X_LOC = 5;
  private static final int Y_LOC = 5;
  private int colorArraySize;

  /**
   * The color array is kept by reference, so Preview, Reset, Cancel and Save write their results
   * straight into the caller's array. Each button starts with z.getPlotColor(i), not with the
   * passed array.
   */
  public ColorSelector(Zapper z, DataConnector aDB, Color[] color, int colorArraySize) {
    super();
    zapper = z;
    db = aDB;
    setTitle("Color Chooser");

    setColorArraySize(colorArraySize);
    seriesText = new String[getColorArraySize()];
    colorButton = new JButton[getColorArraySize()];
    seriesLabel = new JLabel[getColorArraySize()];
    this.color = color;
    savedColor = new Color[getColorArraySize()];

    setSize((int)(dim.getWidth()*FRAME_WDTH_FACTOR), (int)(dim.getHeight()*FRAME_HT_FACTOR)); 
    setLocation(X_LOC, Y_LOC);

    JPanel contp = new JPanel(new GridBagLayout());
    JPanel topItemsPanel = new JPanel(new GridBagLayout());

    topItemsPanel.add(new JLabel("  Click on a color to change it:"), 
                      new GBC(0, 0, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    // Rows are (n-5)/3 with integer division, so 17 colors give 12 series buttons in 4 rows of 3;
    // GridLayout fits any remainder by adding columns.
    JPanel seriesButtonsPanel = new JPanel(new GridLayout((getColorArraySize()-5)/3, 3));

    for (int i=0; i<getColorArraySize()-5; i++) {
      colorButton[i] = new JButton();
      seriesButtonsPanel.add(setupButton(colorButton[i], getLabel(i), z.getPlotColor(i)));
    }

    JPanel miscButtonsPanel = new JPanel(new GridLayout(3,2));

    for (int i=getColorArraySize()-5; i<getColorArraySize(); i++) {
      colorButton[i] = new JButton();
      miscButtonsPanel.add(setupButton(colorButton[i], getLabel(i), z.getPlotColor(i)));
    }

    JPanel miscColorPanel = new JPanel(new GridBagLayout());
    // Making Save the default button lets Enter save the current button colors.
    getRootPane().setDefaultButton(saveButton);

    miscColorPanel.add(setupButton(zapperColorsButton, "Zapper Colors", Color.WHITE), 
                       new GBC(0, 0, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    miscColorPanel.add(setupButton(lcgColorsButton, "White Background Colors", Color.WHITE), 
                       new GBC(0, 1, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    miscColorPanel.add(setupButton(previewButton, "Preview", Color.WHITE), 
                       new GBC(0, 2, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    miscColorPanel.add(setupButton(resetButton, "Reset", Color.WHITE), 
                       new GBC(1, 0, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    miscColorPanel.add(setupButton(cancelButton, "Cancel", Color.WHITE), 
                       new GBC(1, 1, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    miscColorPanel.add(setupButton(saveButton, "Save", Color.WHITE), 
                       new GBC(1, 2, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    contp.add(topItemsPanel, new GBC(0, 0, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 5, 5));
    contp.add(seriesButtonsPanel, new GBC(0, 1, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 5, 5));
    contp.add(miscButtonsPanel, new GBC(0, 2, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 20, 5));
    contp.add(miscColorPanel, new GBC(0, 3, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 5, 5));

    add(contp);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  /**
   * Registers this frame as listener, so each button press reaches actionPerformed. A null bgcolor
   * keeps the look-and-feel background.
   */
  public JButton setupButton(JButton button, String label, Color bgcolor) {
    button.setText(label);
    button.setFont(new Font("Ariel", Font.PLAIN, 10)); //Sets the font of the button label.
    button.addActionListener(this);
    if (bgcolor != null) { button.setBackground(bgcolor); }
      return button;
  }

  /**
   * Indices below n-5 take the series description from the DataConnector; the last five get fixed
   * names. With n=17, index 12 is "fainter-than", 16 is "crosshairs", and anything outside 0..16
   * gives an empty string.
   */
  public String getLabel(int index) {
    if (index < getColorArraySize()-5) {
      return db.getDescription(index);
    } else if (index == getColorArraySize()-5) {
      return "fainter-than";
    } else if (index == getColorArraySize()-4) {
      return "discrepant";
    } else if (index == getColorArraySize()-3) {
      return "flagged observer";
    } else if (index == getColorArraySize()-2) {
      return "background";
    } else if (index == getColorArraySize()-1) {
      return "crosshairs";
    } else {
      return "";
    }
  }

  /**
   * Each check compares the event source with one button, so one press runs at most one branch.
   */
  public void actionPerformed(ActionEvent event) {
    for (int i=0; i<getColorArraySize(); i++) {
      Color ncolor = null;
      if (event.getSource() == colorButton[i]) {
        // The chooser opens on the button's current color and returns null when the user cancels
        // it, which leaves the button unchanged.
        ncolor = JColorChooser.showDialog(ColorSelector.this, "Choose Data Type Color", colorButton[i].getBackground());
      }

      if (ncolor != null) {
        colorButton[i].setBackground(ncolor);
        getRootPane().setDefaultButton(saveButton);
      }
    }

    // After the Zapper loads a default scheme, the buttons are repainted from its plot colors;
    // nothing is saved until Save.
    if (event.getSource() == zapperColorsButton) {
      zapper.setDefaultZapperColors();
      for (int i=0; i<getColorArraySize(); i++) {
        colorButton[i].setBackground(zapper.getPlotColor(i));
      }
      getRootPane().setDefaultButton(saveButton);
    }

    if (event.getSource() == lcgColorsButton) {
      zapper.setDefaultLCGColors();
      for (int i=0; i<getColorArraySize(); i++) {
        colorButton[i].setBackground(zapper.getPlotColor(i));
      }
      getRootPane().setDefaultButton(saveButton);
    }

    // Applies the button colors to the Zapper and the shared array without closing or storing them
    // as user defaults.
    if (event.getSource() == previewButton) {
      for (int i=0; i<getColorArraySize(); i++) {
        zapper.setPlotColor(i, colorButton[i].getBackground());
        color[i] = colorButton[i].getBackground(); 
      }
      zapper.setPreferredColors();
    }

    // Restores every color from the Zapper's saved colors into the buttons, the Zapper and the
    // shared array, keeping the frame open.
    if (event.getSource() == resetButton) {
      for (int i=0; i<getColorArraySize(); i++) {
        Color refreshColor = zapper.getSavedColor(i);
        colorButton[i].setBackground(refreshColor);
        zapper.setPlotColor(i, refreshColor);
        color[i] = refreshColor; 
      }
      zapper.setPreferredColors();
    }

    if (event.getSource() == cancelButton) {
      for (int i=0; i<getColorArraySize(); i++) {
        Color refreshColor = zapper.getSavedColor(i);
        colorButton[i].setBackground(refreshColor);
        zapper.setPlotColor(i, refreshColor);
        color[i] = refreshColor; 
      }
      zapper.setPreferredColors();
      dispose();
    }
    // Same as Preview, then hands the final array to setUserDefaults and closes the frame.
    if (event.getSource() == saveButton) {
      for (int i=0; i<getColorArraySize(); i++) {
        zapper.setPlotColor(i, colorButton[i].getBackground());
        color[i] = colorButton[i].getBackground(); 
      }
      zapper.setPreferredColors();
      zapper.setUserDefaults(color);
      dispose();
    }
  }

  public void setColorArraySize(int colorArraySize) {
    this.colorArraySize = colorArraySize;
  }

  public int getColorArraySize() {
    return colorArraySize;
  }
}
