package com.torsarix.utils;

/**
 * Public fields, set directly by callers; nothing checks that percent and count agree.
 */
public class PieDetailsItem {

	/*
	 * Auxiliary class that holds the pie's details  
	 */
	public String label;
	public float percent;
	public int color;
	public int count;

}
