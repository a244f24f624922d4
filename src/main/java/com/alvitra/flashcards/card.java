package com.alvitra.flashcards;

public class card
{
	public notion leftn;
	public notion rightns[];
	public String dim; // schematic topic
	public String question; // dim with $1 replaced by leftn.string, or null
	public notion wrongns[];
	public notion facts[];
	
	/**
	 * -1 with corrects 0 is the state reset() restores.
	 */
	public int repeatstep = -1;
	public int corrects = 0;

	/**
	 * Joins the right answers with ", "; expects at least one, or rightns[0] throws.
	 */
	public String right()
	{
		StringBuilder sb = new StringBuilder();
		int nr = rightns.length;
		sb.append(rightns[0].tostring());
		for(int i = 1; i < nr; i++){
			sb.append(", "); // Dialect problem: separator of compound options depends on context
			sb.append(rightns[i].tostring());
		}
		return sb.toString();
	}

	public void reset(){
		repeatstep = -1;
		corrects = 0;
	}

}
