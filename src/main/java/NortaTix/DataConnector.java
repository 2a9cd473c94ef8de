package NortaTix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * The data layer of the Zapper: it connects to the observation database, logs the editor in,
 * asks for a star, loads its observations and writes the editor's changes back. It is also the
 * dataset that the Zapper plots. Series 0 .. bandCount-1 hold the bands, then come the
 * fainter-thans, the discrepants and the flagged observer; the items of a series are the records
 * placed in it.
 *
 * Settings (system properties): zapper.db.url, zapper.db.user and zapper.db.password.
 */
public class DataConnector extends AbstractXYDataset {

	private static final String USER_DEFAULTS_FILENAME = "ZapperDefaults.txt";
	private static final String LOG_FILENAME = "ZapperLog.txt";
	private static final String[] EXTRA_SERIES = { "fainter-than", "discrepant", "flagged observer" };

	private Zapper zapper;
	private ArrayList<Observation> data;
	private Connection connection;
	private ProgBar progBar;

	// the bands in the order of their series
	private ArrayList<Integer> bandCode = new ArrayList<Integer>();
	private ArrayList<String> description = new ArrayList<String>();
	private ArrayList<int[]> bandColor = new ArrayList<int[]>();
	private ArrayList<Integer> legendBand = new ArrayList<Integer>();  // codes of the bands loaded
	private ArrayList<ArrayList<Integer>> seriesItems = new ArrayList<ArrayList<Integer>>();

	private String star;
	private String auid = "";
	private String vsxStar = "";
	private String varType = "";
	private String period = "";
	private String magMax = "";
	private String magMin = "";
	private String specType = "";
	private String startDate;
	private String endDate;

	private String memId;
	private String editorName = "";
	private String editorObscode;
	private String editorComments;
	private String observerToFlag;
	private String previousObserverToFlag;
	private int bandToConnect;

	private Boolean cancelSelected = false;
	private Boolean dataLoadFinished = false;
	private Boolean showObs = false;
	private Boolean showMyObs = false;

	/**
	 * Runs in the Zapper's field initializers, so it sets the palette size before the Zapper's
	 * constructor makes its colour arrays. Then the editor logs in and chooses the first star.
	 */
	public DataConnector(Zapper zapper, ArrayList<Observation> data) {
		this.zapper = zapper;
		this.data = data;
		try {
			connection = DriverManager.getConnection(
					System.getProperty("zapper.db.url", "jdbc:mariadb://localhost:3306/zapper"),
					System.getProperty("zapper.db.user", "root"),
					System.getProperty("zapper.db.password", ""));
			loadBands();
		}
		catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "The observation database cannot be reached:\n" + e.getMessage(),
					"Database Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		zapper.setColorArraySize(getBandCount() + 5);
		editorName = readEditorName();

		new UserInfo(null, this, zapper);  // returns once the dialog is disposed
		if (memId == null) {  // closed without a successful login
			System.exit(0);
		}
		plotNextStar(star, false);
	}

	private void loadBands() throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT code, name, red, green, blue FROM bands ORDER BY code");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				bandCode.add(rs.getInt(1));
				description.add(rs.getString(2));
				bandColor.add(new int[] { rs.getInt(3), rs.getInt(4), rs.getInt(5) });
			}
		}
		for (int s = 0; s < getBandCount() + 3; s++) {
			seriesItems.add(new ArrayList<Integer>());
		}
	}

	// The editor name is the first line of the user defaults file, if there is one.
	private String readEditorName() {
		try (BufferedReader in = new BufferedReader(new FileReader(getPathToFile(getUserDefaultsFilename())))) {
			String name = in.readLine();
			return name == null ? "" : name;
		}
		catch (IOException e) {
			return "";
		}
	}

	/**
	 * Asks for a star and dates until a star with observations in the range is chosen, then loads
	 * them. Cancel, or closing the dialog, keeps the current plot; at the first start, with Cancel
	 * disabled, closing the dialog ends the program.
	 */
	public void plotNextStar(String star, Boolean cancelEnabled) {
		while (true) {
			setCancelSelected(true);  // OK clears it
			new EnterStar(this, null, star, startDate, endDate, cancelEnabled);
			if (getCancelSelected()) {
				if (!cancelEnabled) {
					System.exit(0);
				}
				return;
			}
			star = getStar();
			try {
				String[] found = findStar(star);
				if (found == null) {
					JOptionPane.showMessageDialog(null, "The star " + star + " was not found.",
							"Star Not Found", JOptionPane.WARNING_MESSAGE);
					continue;
				}
				int count = countObservations(found[1]);
				if (count == 0) {
					JOptionPane.showMessageDialog(null, "There are no observations of " + found[0] + "\nfor the period selected.",
							"No Observations", JOptionPane.WARNING_MESSAGE);
					continue;
				}
				loadObservations(found, count);
				return;
			}
			catch (SQLException e) {
				sayDatabaseError(e);
			}
		}
	}

	// name, AUID, VSX name, type, period, max, min and spectral type of the star, or null
	private String[] findStar(String name) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT name, auid, vsx_name, var_type, period, mag_max, mag_min, spec_type "
				+ "FROM stars WHERE name = ? OR designation = ? OR auid = ?")) {
			for (int p = 1; p <= 3; p++) {
				ps.setString(p, name.trim());
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				String[] found = new String[8];
				for (int c = 0; c < found.length; c++) {
					found[c] = rs.getString(c + 1);
				}
				return found;
			}
		}
	}

	private int countObservations(String auid) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM observations WHERE auid = ? AND jd BETWEEN ? AND ?")) {
			setRange(ps, auid);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return Math.min(rs.getInt(1), Zapper.MAX_NUMBER_OF_RECORDS);
			}
		}
	}

	private void setRange(PreparedStatement ps, String auid) throws SQLException {
		ps.setString(1, auid);
		ps.setDouble(2, Double.parseDouble(startDate));
		ps.setDouble(3, Double.parseDouble(endDate));
	}

	/**
	 * Loads the observations in the background while the progress dialog shows how far it got.
	 * The new records replace the old ones on the event thread once all are read.
	 */
	private void loadObservations(final String[] found, final int count) {
		dataLoadFinished = false;
		progBar = new ProgBar(this, " Loading " + count + " observations of " + found[0] + "...", false);
		setProgressVisibility(true);

		SwingWorker<ArrayList<Observation>, Void> loader = new SwingWorker<ArrayList<Observation>, Void>() {

			protected ArrayList<Observation> doInBackground() throws SQLException {
				ArrayList<Observation> loaded = new ArrayList<Observation>();
				try (PreparedStatement ps = connection.prepareStatement("SELECT o.*, s.name, s.designation, b.name AS bandname "
						+ "FROM observations o JOIN stars s ON s.auid = o.auid JOIN bands b ON b.code = o.band "
						+ "WHERE o.auid = ? AND o.jd BETWEEN ? AND ? ORDER BY o.jd LIMIT ?")) {
					setRange(ps, found[1]);
					ps.setInt(4, count);
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							loaded.add(readObservation(rs, loaded.size()));
							setProgress(100 * loaded.size() / count);
						}
					}
				}
				return loaded;
			}

			protected void done() {
				try {
					ArrayList<Observation> loaded = get();
					data.clear();
					data.addAll(loaded);
				}
				catch (Exception e) {
					setProgressVisibility(false);
					sayDatabaseError(e);
					return;
				}
				star = found[0];
				auid = found[1];
				vsxStar = found[2];
				varType = found[3];
				period = found[4];
				magMax = found[5];
				magMin = found[6];
				specType = found[7];
				legendBand.clear();
				for (Observation o : data) {
					o.setSeries(ownSeries(o));
					if (!legendBand.contains(o.getBand())) {
						legendBand.add(o.getBand());
					}
				}
				dataLoadFinished = true;
				datasetChanged();  // setupNewPlot rescales the axes before it re-places the records
				zapper.setupNewPlot();
				zapper.setFrameVisibility(true);
			}
		};
		loader.addPropertyChangeListener(e -> {
			if ("progress".equals(e.getPropertyName())) {
				progBar.setProgress((Integer) e.getNewValue());
			}
		});
		loader.execute();
	}

	private Observation readObservation(ResultSet rs, int recordNumber) throws SQLException {
		Observation o = new Observation(recordNumber);
		o.setUnique_id(rs.getInt("unique_id"));
		o.setAuid(rs.getString("auid"));
		o.setName(rs.getString("name"));
		o.setDesignation(rs.getString("designation"));
		o.setJD(rs.getDouble("jd"));
		o.setMagnitude(rs.getDouble("magnitude"));
		o.setFainterthan(rs.getInt("fainterthan"));
		o.setFainterthanBool(o.getFainterthan() == 1);
		o.setUncertain(rs.getInt("uncertain"));
		o.setUncertainBool(o.getUncertain() == 1);
		o.setTransformed(rs.getInt("transformed"));
		o.setTransformedBool(o.getTransformed() == 1);
		o.setBand(rs.getInt("band"));
		o.setBandString(rs.getString("bandname"));
		o.setUncertainty(rs.getString("uncertainty"));
		o.setUncertaintyhq(rs.getString("uncertaintyhq"));
		o.setCommentcode(rs.getString("commentcode"));
		o.setComments(rs.getString("comments"));
		o.setCharts(rs.getString("charts"));
		o.setComp1_C(rs.getString("comp1_c"));
		o.setCmag(rs.getString("cmag"));
		o.setComp2_K(rs.getString("comp2_k"));
		o.setKmag(rs.getString("kmag"));
		o.setMtype(rs.getString("mtype"));
		o.setGroup(rs.getString("obsgroup"));
		o.setAirmass(rs.getString("airmass"));
		o.setSoftware(rs.getString("software"));
		o.setArrivaldate(rs.getString("arrivaldate"));
		o.setCredit(rs.getString("credit"));
		o.setDigitizer(rs.getString("digitizer"));
		o.setHJD(rs.getString("hjd"));
		o.setObscode(rs.getString("obscode"));
		o.setObstype(rs.getString("obstype"));
		o.setPubref(rs.getString("pubref"));
		o.setValflag(rs.getString("valflag"));
		return o;
	}

	private void sayDatabaseError(Exception e) {
		JOptionPane.showMessageDialog(null, "Database error: " + e.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The series a record is drawn in when its observer is not flagged: discrepant, else
	 * fainter-than, else its band.
	 */
	private int ownSeries(Observation o) {
		if (o.getValflag().equals("T")) {
			return getBandCount() + 1;
		}
		if (o.getFainterthan() == 1) {
			return getBandCount();
		}
		return bandCode.indexOf(o.getBand());
	}

	/**
	 * Puts record i in the flagged observer's series while that observer is flagged and shown,
	 * else back in its own series.
	 */
	public void updateSeriesNumber(int i, int series) {
		Observation o = data.get(i);
		if (getShowObs() && o.getObscode().equals(getObserverToFlag())) {
			o.setSeries(getBandCount() + 2);
		}
		else {
			o.setSeries(ownSeries(o));
		}
	}

	// places record i in the given series; datasetChanged() draws the placed records
	public void setPlotAxes(Observation o, int series, int i) {
		o.setSeries(series);
	}

	/**
	 * Places every record in the items of its series and redraws the plot. Discrepants are left
	 * out while they are hidden, so the axes fit what is shown.
	 */
	public void datasetChanged() {
		for (ArrayList<Integer> items : seriesItems) {
			items.clear();
		}
		for (int i = 0; i < data.size(); i++) {
			Observation o = data.get(i);
			if (zapper.getShowDiscrepant() || !o.getValflag().equals("T")) {
				seriesItems.get(o.getSeries()).add(i);
			}
		}
		fireDatasetChanged();
	}

	/**
	 * Slot 0 holds the count, then come the record numbers of the plotted records in a visible
	 * series at exactly this JD and magnitude, then a 0.
	 */
	public int[] getRecordNumbers(double jd, double mag) {
		ArrayList<Integer> found = new ArrayList<Integer>();
		XYItemRenderer renderer = zapper.getChart().getXYPlot().getRenderer();
		for (int s = 0; s < getSeriesCount(); s++) {
			if (renderer.isSeriesVisible(s)) {
				for (int i : seriesItems.get(s)) {
					if (data.get(i).getJD() == jd && data.get(i).getMagnitude() == mag) {
						found.add(i);
					}
				}
			}
		}
		int[] recordNumbers = new int[found.size() + 2];
		recordNumbers[0] = found.size();
		for (int k = 0; k < found.size(); k++) {
			recordNumbers[k + 1] = found.get(k);
		}
		return recordNumbers;
	}

	/**
	 * Marks a record discrepant (T), or a discrepant one valid again (V), in the database at once,
	 * with the editor's name and, when marking, the editor's comment. The record moves to its new
	 * series and the plot is redrawn.
	 */
	public void toggleValflag(String valflag, int record, int series) {
		String newValflag = valflag.equals("T") ? "V" : "T";
		Observation o = data.get(record);
		try (PreparedStatement ps = connection.prepareStatement(
				"UPDATE observations SET valflag = ?, editor = ?, editor_comments = ? WHERE unique_id = ?")) {
			ps.setString(1, newValflag);
			ps.setString(2, getEditorName());
			ps.setString(3, newValflag.equals("T") ? editorComments : null);
			ps.setInt(4, o.getUnique_id());
			ps.executeUpdate();
		}
		catch (SQLException e) {
			sayDatabaseError(e);
			return;
		}
		o.setValflag(newValflag);
		updateSeriesNumber(record, series);
		datasetChanged();
	}

	// the comment goes with every record marked at the position of this record
	public void setEditorComments(int record, String comments) {
		this.editorComments = comments;
	}

	public void logRecord(int record) {
		Observation o = data.get(record);
		sendToLogfile(o.getUnique_id() + " " + o.getName() + " JD " + o.getJD() + " mag " + o.getMagnitude()
				+ " band " + o.getBandString() + " obs " + o.getObscode() + " valflag " + o.getValflag()
				+ " editor " + getEditorName() + " comment: " + (o.getValflag().equals("T") ? getCommentString(editorComments) : ""));
	}

	// appends a line to the log file in the user's folder
	public void sendToLogfile(String line) {
		try (PrintWriter out = new PrintWriter(new FileWriter(getPathToFile(LOG_FILENAME), true))) {
			out.println(line);
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(null, "IOException: " + e.getMessage(), "Warning", JOptionPane.ERROR_MESSAGE);
		}
	}

	public String getObscodeFromProfile() {
		try (PreparedStatement ps = connection.prepareStatement("SELECT obscode FROM observer_profiles WHERE member_id = ?")) {
			ps.setString(1, memId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e) {
			sayDatabaseError(e);
			return null;
		}
	}

	public void setProgressVisibility(Boolean visible) {
		if (progBar != null) {
			if (visible) {
				progBar.setVisible(true);
			}
			else {
				progBar.closeProgressBar();
			}
		}
	}

	//******************XYDataset************************//

	public int getSeriesCount() {
		return seriesItems.size();
	}

	public Comparable getSeriesKey(int series) {
		if (series < getBandCount()) {
			return getDescription(series);
		}
		return EXTRA_SERIES[series - getBandCount()];
	}

	public int getItemCount(int series) {
		return seriesItems.get(series).size();
	}

	public Number getX(int series, int item) {
		return data.get(seriesItems.get(series).get(item)).getJD();
	}

	public Number getY(int series, int item) {
		return data.get(seriesItems.get(series).get(item)).getMagnitude();
	}

	//******************Readout text************************//

	public String getFainterthanString(int fainterthan) {
		return fainterthan == 1 ? "<" : "";
	}

	public String getUncertainString(int uncertain) {
		return uncertain == 1 ? ":" : "";
	}

	public String getTransformedString(int transformed) {
		return transformed == 1 ? "yes" : "";
	}

	public String getChartString(String charts) {
		return charts == null ? "" : charts;
	}

	public String getCommentString(String comments) {
		return comments == null ? "" : comments;
	}

	//******************Getters and Setters************************//

	public int getBandCount() {
		return bandCode.size();
	}

	public int getBandCode(int s) {
		return bandCode.get(s);
	}

	public String getDescription(int s) {
		return description.get(s);
	}

	public int getR_color(int s) {
		return bandColor.get(s)[0];
	}

	public int getG_color(int s) {
		return bandColor.get(s)[1];
	}

	public int getB_color(int s) {
		return bandColor.get(s)[2];
	}

	public int getNumberOfBandsUsed() {
		return legendBand.size();
	}

	public int getLegendBand(int m) {
		return legendBand.get(m);
	}

	public int getTotalCount() {
		return data.size();
	}

	public String getPathToFile(String filename) {
		return System.getProperty("user.home") + File.separator + filename;
	}

	public String getUserDefaultsFilename() {
		return USER_DEFAULTS_FILENAME;
	}

	public double getTodaysJD() {
		return System.currentTimeMillis() / 86400000.0 + JDCalculator.UNIX_EPOCH_JD;
	}

	public Boolean isDataLoadFinished() { return dataLoadFinished; }
	public Boolean getCancelSelected() { return cancelSelected; }
	public Boolean getShowObs() { return showObs; }
	public Boolean getShowMyObs() { return showMyObs; }
	public String getStar() { return star; }
	public String getAUID() { return auid; }
	public String getVsxStar() { return vsxStar; }
	public String getVarType() { return varType; }
	public String getPeriod() { return period; }
	public String getMagMax() { return magMax; }
	public String getMagMin() { return magMin; }
	public String getSpecType() { return specType; }
	public String getEditorName() { return editorName; }
	public String getEditorObscode() { return editorObscode; }
	public String getObserverToFlag() { return observerToFlag; }
	public String getPreviousObserverToFlag() { return previousObserverToFlag; }

	public void setCancelSelected(Boolean cancelSelected) { this.cancelSelected = cancelSelected; }
	public void setShowObs(Boolean showObs) { this.showObs = showObs; }
	public void setShowMyObs(Boolean showMyObs) { this.showMyObs = showMyObs; }
	public void setStar(String star) { this.star = star; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public void setMemId(String memId) { this.memId = memId; }
	public void setEditorName(String editorName) { this.editorName = editorName; }
	public void setEditorObscode(String editorObscode) { this.editorObscode = editorObscode; }
	public void setObserverToFlag(String observerToFlag) { this.observerToFlag = observerToFlag; }
	public void setPreviousObserverToFlag(String observer) { this.previousObserverToFlag = observer; }
	public void setBandToConnect(int band) { this.bandToConnect = band; }
}
