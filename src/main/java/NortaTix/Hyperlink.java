/*
 * Opens a 400x400 window showing the page at the given URL in a read-only pane, which follows
 * clicked links inside the same pane.
 */
package NortaTix;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Hyperlink extends JFrame {

  public Hyperlink(String url) throws Exception {

    // The constructor fails with an exception if this first page cannot be loaded.
    final JEditorPane finalpane = new JEditorPane(url);
    finalpane.setEditable(false);
    
                // Follow activated links within the pane
    finalpane.addHyperlinkListener(
        new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
            // A followed link that fails to load is ignored, and the current page stays shown.
            try {
              if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
                finalpane.setPage(e.getURL());
            } catch (Exception ex) {}
          }
        }
    );

    setContentPane(new JScrollPane(finalpane));
    setSize(400, 400);
    setVisible(true);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }
}
