/*
 * JAXB mapping of a role element, holding its name attribute and its repeated feature children as
 * FeatureElement objects.
 */
package com.dradanex.svcs.itfc.impl.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class RoleElement
{
  @XmlAttribute
  public String name;
  /**
   * Null when the role has no feature.
   */
  @XmlElement(name="feature")
  public List<FeatureElement> features;
}
