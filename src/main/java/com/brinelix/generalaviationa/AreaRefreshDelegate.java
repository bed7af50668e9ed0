/*
 * Receives AreaRefreshTask when it finishes or is cancelled.
 */
package com.brinelix.generalaviationa;

public interface AreaRefreshDelegate {
    public void areaRefreshFinished(AreaRefreshTask AreaRefreshTask);

}
