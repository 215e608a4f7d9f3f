/*
 * Declares an empty public class in the vpaid beans package, with no members.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class Moat
{
}
