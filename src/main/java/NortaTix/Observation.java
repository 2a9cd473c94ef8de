/*
 * Holds one record's values as plain fields, each with one getter and one setter and no other
 * logic. No field is linked to another. The int fields fainterthan, transformed and uncertain and
 * their Boolean counterparts are stored separately, so a caller that reads both forms must set
 * both. Numeric fields start at 0 or 0.0, and every String and Boolean field starts at null until
 * it is set.
 */
package NortaTix;

public class Observation {
	
	private int recordNumber;   // record number
	private int series;
	private int band;
	/**
	 * Kept as an int alongside fainterthanBool, and neither setter touches the other, so the two
	 * can disagree; transformed and uncertain follow the same pattern.
	 */
	private int fainterthan;
	private int transformed;
	private int uncertain;
	private int unique_id;
	private double jd;
	private double magnitude;  
	/**
	 * These are wrapper types rather than boolean, so an unset value reads as null, and unboxing
	 * it in a condition throws NullPointerException.
	 */
	private Boolean fainterthanBool;
	private Boolean uncertainBool;
	private Boolean transformedBool;
	private String airmass;
	private String arrivaldate;
	private String auid;
	private String bandString;
	private String charts;
	private String cmag;
	private String commentcode;
	private String comments;
	private String comp1_C;
	private String comp2_K;
	private String credit;
	private String digitizer;
	private String designation;
	private String group;
	/**
	 * This is stored as text, unlike jd, which is a double, so nothing here checks or converts it
	 * and callers must parse it themselves.
	 */
	private String hjd;
	private String kmag;
	private String mtype;
	private String obscode;
	private String obstype;
	private String pubref;
	private String software;
	private String name;
	private String uncertainty;
	private String uncertaintyhq;
	private String valflag;
	
	
	// Blank Constructor
	public Observation() {}
	
	/**
	 * Sets only the record number; every other field keeps its default until its setter is called.
	 */
	public Observation(int recordNumber) {
		this.recordNumber = recordNumber;
	}
	
	// Get methods
	public int getRecordNumber() { return recordNumber; }
	public int getSeries() { return series; }
	public int getBand() { return band; }
	public int getFainterthan() { return fainterthan; }
	public int getTransformed() { return transformed; }
	public int getUncertain() { return uncertain; }
	public int getUnique_id() { return unique_id; }
	/**
	 * The jd and hjd accessors are named getJD/setJD and getHJD/setHJD rather than following the
	 * field-name pattern used by the rest, which matters to any code that looks them up by name.
	 */
	public double getJD() { return jd; }
	public double getMagnitude() { return magnitude; }
	/**
	 * Returns the stored wrapper as it is, possibly null; it is never derived from
	 * getFainterthan().
	 */
	public Boolean getFainterthanBool() { return fainterthanBool; }
	public Boolean getUncertainBool() { return uncertainBool; }
	public Boolean getTransformedBool() { return transformedBool; }
	public String getAirmass() { return airmass; }
	public String getArrivaldate() { return arrivaldate; }
	public String getAuid() { return auid; }
	public String getBandString() { return bandString; }
	public String getCharts() { return charts; }
	public String getCmag() { return cmag; }
	public String getCommentcode() { return commentcode; }
	public String getComments() { return comments; }
	public String getComp1_C() { return comp1_C; }
	public String getComp2_K() { return comp2_K; }
	public String getCredit() { return credit; }
	public String getDigitizer() { return digitizer; }
	public String getDesignation() { return designation; }
	public String getGroup() { return group; }
	public String getHJD() { return hjd; }
	public String getKmag() { return kmag; }
	public String getMtype() { return mtype; }
	public String getObscode() { return obscode; }
	public String getObstype() { return obstype; }
	public String getPubref() { return pubref; }
	public String getSoftware() { return software; }
	public String getName() { return name; }
	public String getUncertainty() { return uncertainty; }
	public String getUncertaintyhq() { return uncertaintyhq; }
	public String getValflag() { return valflag; }
	
//	Set methods
	public void setRecordNumber(int recordNumber) { this.recordNumber = recordNumber; }
	public void setSeries(int s) { this.series = s; }
	public void setBand(int b) { this.band = b; }
	public void setFainterthan(int f) { this.fainterthan = f; }
	public void setTransformed(int t) { this.transformed = t; }
	public void setUncertain(int u) { this.uncertain = u; }
	public void setUnique_id(int unid) { this.unique_id = unid; }
	public void setJD(double jd) { this.jd = jd; }
	public void setMagnitude(double m) { this.magnitude = m; }
	/**
	 * Accepts null, which puts the field back into its unset state.
	 */
	public void setFainterthanBool(Boolean f) { this.fainterthanBool = f; }
	public void setUncertainBool(Boolean u) { this.uncertainBool = u; }
	public void setTransformedBool(Boolean t) { this.transformedBool = t; }
	public void setAirmass(String a) { this.airmass = a; }
	public void setArrivaldate(String a) { this.arrivaldate = a; }
	public void setAuid(String a) { this.auid = a; }
	public void setBandString(String b) { this.bandString = b; }
	public void setCharts(String c) { this.charts = c; }
	public void setCmag(String cm) { this.cmag = cm; }
	public void setCommentcode(String cc) { this.commentcode = cc; }
	public void setComments(String c) { this.comments = c; }
	public void setComp1_C(String c1) { this.comp1_C = c1; }
	public void setComp2_K(String c2) { this.comp2_K = c2; }
	public void setCredit(String c) { this.credit = c; }
	public void setDigitizer(String d) { this.digitizer = d; }
	public void setDesignation(String d) { this.designation = d; }
	public void setGroup(String g) { this.group = g; }
	public void setHJD(String hjd) { this.hjd = hjd; }
	public void setKmag(String km) { this.kmag = km; }
	public void setMtype(String mt) { this.mtype = mt; }
	public void setObscode(String o) { this.obscode = o; }
	public void setObstype(String ot) { this.obstype = ot; }
	public void setPubref(String p) { this.pubref = p; }
	public void setSoftware(String s) { this.software = s; }
	public void setName(String n) { this.name = n; }
	public void setUncertainty(String u) { this.uncertainty = u; }
	public void setUncertaintyhq(String u) { this.uncertaintyhq = u; }
	public void setValflag(String v) { this.valflag = v; }
	
	
	
}
