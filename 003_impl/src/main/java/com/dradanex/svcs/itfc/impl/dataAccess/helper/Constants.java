package com.dradanex.svcs.itfc.impl.dataAccess.helper;

/**
 * Defines general purpose Constants which will being used by multiple Data Access classes. 
 * 
 */
public class Constants {
  
  /**
   * These key strings are shared across data access classes, so changing a value changes every
   * lookup that uses it.
   */
  public static final String USERNAME_KEY = "USERNAME";
  public static final String PASSWORD_KEY = "PASSWORD";
  public static final String NAMESPACE_KEY = "NAMESPACE";
  public static final String APPLICATION_GUID_KEY = "APPLICATION_GUID";
  public static final String USER_ROLES_KEY = "USER_ROLE";
  
  public static final String CREDENTIAL_NAME_ACCOUNT = "ACCOUNT";
  public static final String CREDENTIAL_NAME_ACTOR = "ACTOR";
  public static final String CREDENTIAL_NAME_ROLE = "ROLE";
}
