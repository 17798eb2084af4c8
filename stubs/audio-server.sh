#!/bin/sh
# Stand-in of the course's audio server, the one outside server the app talks to: python3's own
# static file server on localhost:8089 (the app's urlToDownload), serving stubs/audio, whose
# placeholder tracks u<unit>q<question>.mp3 are short tones made with sox and lame.
exec python3 -m http.server 8089 --bind localhost --directory "$(dirname "$0")/audio"
