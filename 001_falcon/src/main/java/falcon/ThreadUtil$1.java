package falcon;
