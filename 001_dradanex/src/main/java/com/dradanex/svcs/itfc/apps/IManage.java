/*
 * Declares a scan step and a getter for the list of applications the manager holds.
 */
package com.dradanex.svcs.itfc.apps;

import java.util.List;

public interface IManage {

    public void scan();

    public List<IApplication> getApps();
}
