/* Stand-in for the P2P engine's base library (loaded before qvodnetjni): nothing to do here. */
int qvodbase_stand_in;
