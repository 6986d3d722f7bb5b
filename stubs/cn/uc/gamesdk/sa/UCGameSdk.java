/*
 * Stand-in for UC's game SDK (cn.uc.gamesdk.sa.UCGameSdk). The game only looks the class up by
 * name to tell that UC's SDK is present; the payment goes through cn.uc.paysdk.SDKCore.
 */
package cn.uc.gamesdk.sa;

public class UCGameSdk {
}
