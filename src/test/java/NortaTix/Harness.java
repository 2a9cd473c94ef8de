/*
 * Drives the whole program from a JUnit test thread. Once per run it makes a temporary home
 * folder, starts the sign-in server process from stubs/, points the program's system properties at
 * that server and at the test database, and traps System.exit calls made on the event thread.
 * Before each test it rebuilds the database and deletes the user files; after each test it
 * disposes every window. The helpers find dialogs by title and components by type, and type or
 * click on the event thread. Because the program's modal dialogs block the thread that opens them,
 * the test thread polls with await instead of waiting on calls.
 */
package NortaTix;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: starts the program the way a user does, on a fresh test database and the sign-in stand-in of
 * stubs/, and works its windows from the test thread while its modal dialogs block.
 */
class Harness {

	@BeforeAll
	static void setUpAll() throws Exception {
		setUp();
	}

	@BeforeEach
	void fresh() throws Exception {
		reset();
	}

	@AfterEach
	void closeWindows() throws Exception {
		closeAll();
	}

	static final String DB_URL = "jdbc:mariadb://localhost:3306/zapper_test";
	static Path home;
	static volatile Integer exitStatus;
	private static Process authServer;

	static synchronized void setUp() throws Exception {
		if (authServer != null)
			return;
		home = Files.createTempDirectory("zapper-home");
		// This is set before the program reads it, so getPathToFile puts ZapperDefaults.txt and
		// ZapperLog.txt in the temporary folder.
		System.setProperty("user.home", home.toString());
		int port;
		// Port 0 asks the system for a free port; the socket is closed again before the server
		// process binds that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		authServer = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/AuthServer.java", "" + port, "target/auth", "stubs/users.txt").redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(authServer::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(authServer.getInputStream()));
		// Blocks until the server prints a line containing "ready", so the program's first sign-in
		// request finds it listening.
		for (String line = out.readLine(); !line.contains("ready"); line = out.readLine())
			if (line == null)
				fail("the sign-in stand-in did not start");
		// The program's HTTPS connections to the local server are checked against this trust
		// store.
		System.setProperty("javax.net.ssl.trustStore", "target/auth/trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("zapper.auth.url", "https://localhost:" + port + "/");
		System.setProperty("zapper.db.url", DB_URL);
		// the program ends itself from the event thread: note the status there instead
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) {
				if (SwingUtilities.isEventDispatchThread()) {
					exitStatus = status;
					throw new SecurityException("exit " + status);
				}
			}
		});
	}

	/** A new database from the shipped schema and the sample data, no user files, no exit seen. */
	static void reset() throws Exception {
		exitStatus = null;
		Files.deleteIfExists(home.resolve("ZapperDefaults.txt"));
		Files.deleteIfExists(home.resolve("ZapperLog.txt"));
		// allowMultiQueries lets each whole SQL file run in a single execute call.
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/?allowMultiQueries=true", "root", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS zapper_test");
			st.execute("CREATE DATABASE zapper_test");
			st.execute("USE zapper_test");
			st.execute(Files.readString(Path.of("src/main/resources/schema.sql")));
			st.execute(Files.readString(Path.of("stubs/sample-data.sql")));
		}
	}

	static void closeAll() throws Exception {
		// invokeAndWait makes the disposal finish before the next test starts.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			// Gives the first column of the first row, or null when the query returns no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Starts the program, logs in and plots the star. */
	static Zapper start(String user, String password, String star, String from, String to) throws Exception {
		Zapper.main(new String[0]);
		login(user, password);
		return chooseStar(star, from, to);
	}

	static void login(String user, String password) throws Exception {
		JDialog login = dialog("Zapper - Login");
		type(login, 0, user);
		type(login, 1, password);
		click(login, "OK");
	}

	/** Fills the star dialog and waits for the plot. */
	static Zapper chooseStar(String star, String from, String to) throws Exception {
		JDialog enter = dialog("Zapper - Request Star");
		type(enter, 0, star);
		type(enter, 1, from);
		type(enter, 2, to);
		click(enter, "OK");
		// click queues its work with invokeLater, so this empty invokeAndWait returns only after
		// the OK click has been handled.
		onEdt(() -> null);  // the load has started once the click is handled
		// The load counts as done only when the flag is set and the progress dialog has closed, so
		// the next step sees the finished plot.
		await(() -> zapper() != null && zapper().db.isDataLoadFinished() && dialogShowing("Zapper - Loading Data") == null);
		return zapper();
	}

	/** The main window's panel, once the main window shows. */
	static Zapper zapper() {
		// The main window is recognised by its title prefix, and its content pane is the Zapper
		// panel.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().startsWith("Zapper V"))
				return (Zapper) ((JFrame) f).getContentPane();
		return null;
	}

	static JDialog dialog(String title) {
		await(() -> dialogShowing(title) != null);
		return dialogShowing(title);
	}

	private static JDialog dialogShowing(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	/** The message of the dialog with this title, which is then closed with OK. */
	static String dismiss(String title) throws Exception {
		JDialog d = dialog(title);
		// The concatenation with "" turns the message into a String, including a null message.
		String message = onEdt(() -> "" + find(d, JOptionPane.class).get(0).getMessage());
		click(d, "OK");
		await(() -> !d.isShowing());
		return message;
	}

	static void closeWindow(Window w) {
		// Sends WINDOW_CLOSING as the title-bar close button would, so the window's own listeners
		// decide what happens, unlike dispose.
		SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	static void type(Container c, int index, String text) throws Exception {
		// The index counts text fields in the depth-first order that find returns them.
		SwingUtilities.invokeAndWait(() -> find(c, JTextField.class).get(index).setText(text));
	}

	/** Clicks the button later on the event thread, since it may open a modal dialog. */
	static void click(Container c, String text) {
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton b : find(c, AbstractButton.class))
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			fail("no button " + text);
		});
	}

	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		// A menu's items live in its popup menu, which is not one of the JMenu's child components,
		// so it is searched explicitly; this is how click reaches menu items.
		if (c instanceof JMenu)
			found.addAll(find(((JMenu) c).getPopupMenu(), type));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/** The text of the field with this tooltip. */
	static String field(Zapper z, String toolTip) throws Exception {
		return onEdt(() -> {
			for (JTextField f : find(z, JTextField.class))
				if (toolTip.equals(f.getToolTipText()))
					return f.getText();
			return null;
		});
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// The one-element array carries the result out of the lambda; a checked exception is
		// wrapped in a RuntimeException, which invokeAndWait rethrows wrapped in an
		// InvocationTargetException.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void await(BooleanSupplier condition) {
		// The condition is evaluated on the test thread every 50 ms, for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
