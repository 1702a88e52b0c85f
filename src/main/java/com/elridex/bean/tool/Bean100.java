/*
 * Pairs an int and a String, both set by the only constructor and changeable through the setters.
 */
package com.elridex.bean.tool;

public class Bean100 {

	private String firstTxt;
	private int firstImg;

	/**
	 * The arguments come int first and then String, the reverse of the order the fields are
	 * declared.
	 */
	public Bean100(int firstImg, String firstTxt) {
		this.firstImg = firstImg;
		this.firstTxt = firstTxt;
	}

	public int getFirstImg() {
		return firstImg;
	}

	public void setFirstImg(int firstImg) {
		this.firstImg = firstImg;
	}
	public String getFirstTxt() {
		return firstTxt;
	}

	public void setFirstTxt(String firstTxt) {
		this.firstTxt = firstTxt;
	}
	
	
}
