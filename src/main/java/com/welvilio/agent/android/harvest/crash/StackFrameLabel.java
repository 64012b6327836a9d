/*
 * Holds one labelled stack frame and renders it as text; the constructor does not store the source
 * and totalTime it is given.
 */
package com.welvilio.agent.android.harvest.crash;

public final class StackFrameLabel {

	private String label;

	private String className;

	private String methodName;

	private String argument;

	private long duration;

	public StackFrameLabel(String source, String label, String className, String methodName,
			long totalTime, String argument, long duration) {

		this.label = label;
		this.className = className;
		this.methodName = methodName;
		this.argument = argument;
		this.duration = duration;
	}

	/**
	 * Renders the label, then a parenthesised group only when an argument exists (the argument, a
	 * comma, then class#method), then the duration in parentheses. For example, label L, argument
	 * a, class C, method m and duration 5 give L(a,C#m)(5), and with no argument LC#m(5).
	 */
	@Override
	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		boolean label = false;
		sb.append(this.label);
		if (argument != null) {
			sb.append("(");
			label = true;
			sb.append(argument);
			sb.append(",");
		}
		if (className != null) {
			sb.append(className);
		}
		if (methodName != null) {
			sb.append("#");
			sb.append(methodName);
		}
		if (label) {
			sb.append(")");
		}
		sb.append("(").append(duration).append(")");
		return sb.toString();
	}
	
}
