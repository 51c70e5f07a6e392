package RalreVan;
