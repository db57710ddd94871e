/* Stand-in picture-in-picture helper of the player page. */
function valsafenTogglePip() {
    if (document.pictureInPictureElement) { document.exitPictureInPicture(); } else { player.video.requestPictureInPicture(); }
}
