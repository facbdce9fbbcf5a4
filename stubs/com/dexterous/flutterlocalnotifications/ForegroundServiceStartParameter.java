// Stand-in for the local-notifications plug-in's foreground-service start parameters (an Intent extra).
package com.dexterous.flutterlocalnotifications;

import java.io.Serializable;

public class ForegroundServiceStartParameter implements Serializable {
}
