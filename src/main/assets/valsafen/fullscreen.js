/* Stand-in fullscreen helper of the player page. */
function valsafenToggleFullscreen() {
    if (document.fullscreenElement) { document.exitFullscreen(); } else { document.querySelector('.valsafen-skin').requestFullscreen(); }
}
