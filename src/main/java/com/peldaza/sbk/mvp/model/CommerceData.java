/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.peldaza.sbk.mvp.model;

public class CommerceData {

}
