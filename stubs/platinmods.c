/* Stand-in for the mod's native library libplatinmods.so, which ModLoaderActivity loads:
   empty, so that System.loadLibrary("platinmods") finds a library to load. */
