package com.google.firebase.analytics.ktx.ktxtesting.lddr.kzzkxgnzkxgtgxitoctkfex;

public final class vppammswrvysubprujmybqqqmbaqw {
    public static final int RTYLKQSVWK = 851831284;
    public static final int CXBKLEHUSE = 256825177;
    public static final int ZVJIAETNKD = -715231057;
    public static final int USUBBUQCNR = -1871679209;
    public static final int WFYAUUPWEB = -1676417466;
}
