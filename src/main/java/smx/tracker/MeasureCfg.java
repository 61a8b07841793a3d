/*
 * Mutable holder for one measurement setup: samples per observation, a filter, a start trigger and
 * a continue trigger. The constructor and setters store values exactly as given with no checks, so
 * nulls are accepted and each getter returns whatever was last stored.
 */
package smx.tracker;

public class MeasureCfg {

	private int samplesPerObservation;
	private Filter filterSetting;
	private StartTrigger startTriggerSetting;
	private ContinueTrigger continueTriggerSetting;
	
	public MeasureCfg(int pSamplesPerObs, Filter pFilter, StartTrigger pStartTrigger, ContinueTrigger pContinueTrigger) {
		this.samplesPerObservation = pSamplesPerObs;
		this.filterSetting = pFilter;
		this.startTriggerSetting = pStartTrigger;
		this.continueTriggerSetting = pContinueTrigger;
	}
	
	public int getSamplesPerObservation() {
		return this.samplesPerObservation;
	}
	
	/**
	 * Any int is stored here, including zero or a negative count.
	 */
	public void setSamplesPerObservation(int pSamplesPerObs) {
		this.samplesPerObservation = pSamplesPerObs;
	}
	
	public Filter getFilter() {
		return this.filterSetting;
	}
	
	public void setFilter(Filter pFilter) {
		this.filterSetting = pFilter;
	}
	
	public StartTrigger getStartTrigger() {
		return this.startTriggerSetting;
	}
	
	public void setStartTrigger(StartTrigger pStartTrigger) {
		this.startTriggerSetting = pStartTrigger;
	}
	
	public ContinueTrigger getContinueTrigger() {
		return this.continueTriggerSetting;
	}
	
	public void setContinueTrigger(ContinueTrigger pContinueTrigger) {
		this.continueTriggerSetting = pContinueTrigger;
	}
	
} // CLASS: MeasureCfg
