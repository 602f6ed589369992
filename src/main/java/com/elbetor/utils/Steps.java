/*
 * Holds one route step: its distance text and its instruction, which StepsAdapter renders as HTML.
 */
package com.elbetor.utils;

public class Steps{
	public String distance;
	public String instruction;
}
