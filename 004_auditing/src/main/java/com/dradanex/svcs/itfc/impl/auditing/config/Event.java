/*
 * Holds one "event" element read by JAXB: the numeric id and i18n key come from attributes, and
 * the default text comes from the element's body.
 */
package com.dradanex.svcs.itfc.impl.auditing.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.math.BigDecimal;

@XmlRootElement(name = "event")
@XmlAccessorType(XmlAccessType.FIELD)
public class Event
{
  @XmlAttribute
  public BigDecimal id;
  @XmlAttribute(name="i18n")
  public String i18n;
  @XmlValue
  public String text;
}
