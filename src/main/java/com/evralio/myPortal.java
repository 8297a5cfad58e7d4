package com.evralio;

import evralio.vsl.application.Application;

public class myPortal {

	public myPortal() {
	}

	public static void main(String args[]) {
		// Entry point; passes the command-line arguments unchanged to Application.main.
		Application.main(args);
	}

}
