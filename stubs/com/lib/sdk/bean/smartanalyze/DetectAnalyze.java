// Stand-in for the device/cloud SDK: one channel of "Detect.Analyze" (smart analysis), parsed and written by fastjson.
package com.lib.sdk.bean.smartanalyze;

import java.io.Serializable;

/** moduletype 0 = perimeter/tripwire (pearule), 1 = stolen/abandoned goods (oscrule), 2 = video diagnosis (avdrule). */
public class DetectAnalyze implements Serializable {
	private boolean enable;
	private int moduletype;
	private RuleConfig ruleconfig = new RuleConfig();

	public boolean getEnable() { return enable; }
	public void setEnable(boolean v) { enable = v; }
	public int getModuletype() { return moduletype; }
	public void setModuletype(int v) { moduletype = v; }
	public RuleConfig getRuleconfig() { return ruleconfig; }
	public void setRuleconfig(RuleConfig v) { ruleconfig = v; }

	public static class RuleConfig implements Serializable {
		private PeaRule pearule = new PeaRule();
		private OscRule oscrule = new OscRule();
		private AvdRule avdrule = new AvdRule();

		public PeaRule getPearule() { return pearule; }
		public void setPearule(PeaRule v) { pearule = v; }
		public OscRule getOscrule() { return oscrule; }
		public void setOscrule(OscRule v) { oscrule = v; }
		public AvdRule getAvdrule() { return avdrule; }
		public void setAvdrule(AvdRule v) { avdrule = v; }
	}

	/** Shared switches of the perimeter and goods rules: show track, trace and rule lines (0/1). */
	public static class ShowRule implements Serializable {
		private int showtrack;
		private int showtrace;
		private int showrule;

		public int getShowtrack() { return showtrack; }
		public void setShowtrack(int v) { showtrack = v; }
		public int getShowtrace() { return showtrace; }
		public void setShowtrace(int v) { showtrace = v; }
		public int getShowrule() { return showrule; }
		public void setShowrule(int v) { showrule = v; }
	}

	public static class PeaRule extends ShowRule {
		private int tripwireenable;
		private int perimeterenable;

		public int getTripwireenable() { return tripwireenable; }
		public void setTripwireenable(int v) { tripwireenable = v; }
		public int getPerimeterenable() { return perimeterenable; }
		public void setPerimeterenable(int v) { perimeterenable = v; }
	}

	public static class OscRule extends ShowRule {
		private int stolenenable;
		private int abandumenable;

		public int getStolenenable() { return stolenenable; }
		public void setStolenenable(int v) { stolenenable = v; }
		public int getAbandumenable() { return abandumenable; }
		public void setAbandumenable(int v) { abandumenable = v; }
	}

	public static class AvdRule implements Serializable {
		private int clarityenable;
		private int changeenable;
		private int nosignalenable;

		public int getClarityenable() { return clarityenable; }
		public void setClarityenable(int v) { clarityenable = v; }
		public int getChangeenable() { return changeenable; }
		public void setChangeenable(int v) { changeenable = v; }
		public int getNosignalenable() { return nosignalenable; }
		public void setNosignalenable(int v) { nosignalenable = v; }
	}
}
