package RalreVan;

// RELATIONSHIP is declared as a nested enum in ChannelGroup.
