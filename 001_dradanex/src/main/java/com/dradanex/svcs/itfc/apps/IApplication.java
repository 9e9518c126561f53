/*
 * Describes an application by name, guid, status, root and description, marks system apps, and
 * exposes start and stop.
 */
package com.dradanex.svcs.itfc.apps;

public interface IApplication {

    public boolean isSystemApp();

    public String getName();

    public String getGuid();

    public String getStatus();

    public String getRoot();

    public String getDescription();

    public void start();

    public void stop();
}
