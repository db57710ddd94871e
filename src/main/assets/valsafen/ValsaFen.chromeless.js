/* Stand-in for the chromeless ValsaFen player engine: the same stand-in player as ValsaFen.js,
   which the page then starts without controls. */
document.write('<script type="text/javascript" src="valsafen/ValsaFen.js"><\/script>');
