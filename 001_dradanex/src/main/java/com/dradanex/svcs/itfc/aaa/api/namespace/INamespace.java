/*
 * Read-only view of a namespace: id, name, description and a flag for case-sensitive usernames.
 */
package com.dradanex.svcs.itfc.aaa.api.namespace;

public interface INamespace {

    Long getId();

    String getName();

    Boolean getAllowCaseSensitiveUsernames();

    String getDescription();
}
