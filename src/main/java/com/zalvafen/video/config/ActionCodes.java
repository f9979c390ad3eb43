/*
 * Holds named int constants with fixed literal values and no methods or state. Every field is
 * public static final with a literal initializer, so each is a compile-time constant that the
 * compiler copies into any class reading it. Changing a value here takes effect in those readers
 * only after they are recompiled.
 */
package com.zalvafen.video.config;

/**
 * Shared integer code constants.
 */
public class ActionCodes {
	public static final int code82 = 82;
	public static final int code83 = 83;
	public static final int code84 = 84;
	public static final int code86 = 86;
	public static final int code87 = 87;
	public static final int code88 = 88;
	/**
	 * code1 and code1Alt further down both hold 1, so one switch cannot use both as case labels,
	 * and a comparison against either matches the same number.
	 */
	public static final int code1 = 1;
	/**
	 * This is the only negative value in the class, and it is not derived from any other constant.
	 */
	public static final int codeMinus9999 = -9999;
	public static final int code92 = 92;
	public static final int code125 = 125;
	public static final int code124 = 124;
	public static final int code126 = 126;
	public static final int code127 = 127;
	public static final int code128 = 128;
	public static final int code129 = 129;
	public static final int code130 = 130;
	public static final int code85 = 85;
	public static final int code131 = 131;
	public static final int code132 = 132;
	public static final int code134 = 134;
	public static final int code135 = 135;
	public static final int code136 = 136;
	public static final int code137 = 137;
	public static final int code138 = 138;
	public static final int code139 = 139;
	public static final int code142 = 142;
	public static final int code1Alt = 1;
	public static final int code143 = 143;
	public static final int code144 = 144;
	public static final int code145 = 145;
	public static final int code146 = 146;
	public static final int code147 = 147;
	public static final int code148 = 148;
	public static final int code149 = 149;
	public static final int code150 = 150;
	public static final int code61 = 61;

	public static final int code9 = 9;
	public static final int code12 = 12;

	public static final int code32 = 32;

	public static final int code34 = 34;
	public static final int code59 = 59;

	public static final int code63 = 63;
	public static final int code65 = 65;
	public static final int code68 = 68;
	/**
	 * Equal to code68 just above, like the pair holding 1; editing one of the two leaves the other
	 * unchanged.
	 */
	public static final int code68Alt = 68;
	public static final int code70 = 70;
	 public static final int code76 = 76;
	
	 public static final int code77 = 77;

	public static final int code78 = 78;
	public static final int code79 = 79;

	public static final int code102 = 102;
	public static final int code120 = 120;

	public static final int code6 = 6;
	public static final int code60 = 60;

	public static final int code72 = 72;
	public static final int code73 = 73;
	public static final int code74 = 74;
	/**
	 * The largest value in the class; the rest sit between -9999 and 150.
	 */
	public static final int code1990 = 1990;
	
	public static final int code80 = 80;
	public static final int code81 = 81;

}
