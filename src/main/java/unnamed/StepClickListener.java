/*
 * Callback that receives the phase, task and step IDs of a tapped step.
 */
package unnamed;

public interface StepClickListener {
    void onStepClick(long phaseId, long taskId, long stepId);
}
