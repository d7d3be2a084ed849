/* Stand-in for the STLport C++ runtime that the P2P engine loads first: nothing to do here. */
int stlport_shared_stand_in;
