/*
 * JAXB mapping of a feature element, holding its name attribute and its repeated actor children in
 * public fields.
 */
package com.dradanex.svcs.itfc.impl.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class FeatureElement
{
  /**
   * Null when the attribute is absent.
   */
  @XmlAttribute
  public String name;
  /**
   * The names of the actors the feature allows.
   */
  @XmlElement(name="actor")
  public List<String> actors;
}
