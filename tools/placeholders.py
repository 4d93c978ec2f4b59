#!/usr/bin/env python3
"""Writes the placeholder art: one solid shape a PNG, its colour from its name, so that
images tell apart and a control's states differ; a button's image carries a short word.
Usage: placeholders.py DIR NAME..."""
import hashlib, os, struct, sys, zlib

NAMED = {"red": (220, 60, 60), "green2": (40, 160, 120), "green": (60, 170, 70), "blue": (50, 110, 220),
         "yello": (230, 190, 40), "yellow": (230, 190, 40), "black": (40, 40, 40), "white": (250, 250, 250),
         "flower_pre": (200, 200, 200), "flower": (240, 80, 150), "pre": (240, 80, 150)}


def colour(name):
    for key in sorted(NAMED, key=len, reverse=True):
        if key in name.split("_") or name.endswith(key):
            return NAMED[key]
    h = hashlib.md5(name.encode()).digest()
    return (60 + h[0] % 160, 60 + h[1] % 160, 60 + h[2] % 160)


# 5x7 glyphs of the words on buttons, one string a row, "#" lit.
GLYPHS = {
    "+": ["     ", "  #  ", "  #  ", "#####", "  #  ", "  #  ", "     "],
    "-": ["     ", "     ", "     ", "#####", "     ", "     ", "     "],
    "<": ["   # ", "  #  ", " #   ", "#    ", " #   ", "  #  ", "   # "],
    "D": ["#### ", "#   #", "#   #", "#   #", "#   #", "#   #", "#### "],
    "F": ["#####", "#    ", "#    ", "#### ", "#    ", "#    ", "#    "],
    "G": [" ### ", "#   #", "#    ", "# ###", "#   #", "#   #", " ### "],
    "K": ["#   #", "#  # ", "# #  ", "##   ", "# #  ", "#  # ", "#   #"],
    "N": ["#   #", "##  #", "# # #", "#  ##", "#   #", "#   #", "#   #"],
    "O": [" ### ", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "],
    "P": ["#### ", "#   #", "#   #", "#### ", "#    ", "#    ", "#    "],
    "U": ["#   #", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "],
    "X": ["#   #", "#   #", " # # ", "  #  ", " # # ", "#   #", "#   #"],
}
WORDS = {"jia": "+", "jian": "-", "shang": "UP", "xia": "DN", "back": "<", "back2": "<", "xuanze": "OK",
         "look": "GO", "close": "X", "ks": "ON", "bks": "OFF"}


def word(name):
    if not name.startswith(("btn_", "login_btn_")):
        return ""
    return WORDS.get(name.split("_")[-1], "")


def lit(text, size, x, y):
    """Whether pixel (x, y) of a size x size image falls on a stroke of text, centred, white."""
    if not text:
        return False
    scale = max(1, size // (6 * len(text) + 2))
    left = (size - (6 * len(text) - 1) * scale) // 2
    top = (size - 7 * scale) // 2
    gx, gy = (x - left) // scale, (y - top) // scale
    if x < left or y < top or gy >= 7 or gx >= 6 * len(text):
        return False
    column = gx % 6
    return column < 5 and GLYPHS[text[gx // 6]][gy][column] == "#"


def png(path, rgb, size=48, circle=True, text=""):
    rows = []
    r = size / 2.0
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            inside = not circle or (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r
            colour = (255, 255, 255) if inside and lit(text, size, x, y) else rgb
            row += bytes(colour + ((255,) if inside else (0,)))
        rows.append(bytes(row))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(data)


if __name__ == "__main__":
    folder = sys.argv[1]
    os.makedirs(folder, exist_ok=True)
    for name in sys.argv[2:]:
        square = name.startswith(("bg_", "btn_", "work_", "tag_", "pk_", "img_tx"))
        rgb = colour(name)
        if name.endswith("_jian"):
            rgb = tuple(c * 2 // 3 for c in rgb)
        png(os.path.join(folder, name + ".png"), rgb, circle=not square, text=word(name))
