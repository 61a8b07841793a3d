/*
 * Forwards action events from the control it is registered on to MeasurePad.onStopMeasurement,
 * passing each event through unchanged.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeasurePad_ctrlStop_actionAdapter implements ActionListener {
  MeasurePad adaptee;

  MeasurePad_ctrlStop_actionAdapter(MeasurePad adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onStopMeasurement(e);
  }
}
