// Stand-in for the Helpshift SDK's HelpshiftUser (the project only receives it in a delegate call).
package com.helpshift;

public class HelpshiftUser {
}
