#!/usr/bin/env python3
# Makes the placeholder art, maps and music in src/main/resources; not part of the build.
# Standard library only. Run from anywhere: python3 tools/make_resources.py
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
made = []

def out_path(rel):
    p = os.path.join(OUT, rel)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    made.append(rel)
    return p

# --- images
class Img:
    def __init__(s, w, h):
        s.w, s.h, s.p = w, h, bytearray(w * h * 4)
    def put(s, x, y, c):
        if 0 <= x < s.w and 0 <= y < s.h:
            i = (y * s.w + x) * 4; s.p[i:i + 4] = bytes(tuple(c) + (255,) * (4 - len(c)))
    def get(s, x, y): i = (y * s.w + x) * 4; return tuple(s.p[i:i + 4])
    def fill(s, f, c):  # paint every pixel (x, y) with f(x, y) true
        for y in range(s.h):
            for x in range(s.w):
                if f(x, y): s.put(x, y, c)
    def rect(s, x, y, w, h, c):
        for j in range(y, y + h):
            for i in range(x, x + w): s.put(i, j, c)
    def clear(s, x, y, w=1, h=1): s.rect(x, y, w, h, (0, 0, 0, 0))
    def disk(s, cx, cy, r, c): s.fill(lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r + r * 0.6, c)
    def seg(s, x0, y0, x1, y1, r, c):  # thick line (capsule)
        dx, dy = x1 - x0, y1 - y0; L = dx * dx + dy * dy or 1
        def f(x, y):
            t = max(0, min(1, ((x - x0) * dx + (y - y0) * dy) / L))
            return (x - x0 - t * dx) ** 2 + (y - y0 - t * dy) ** 2 <= r * r + 0.25
        s.fill(f, c)
    def poly(s, pts, c):  # even-odd fill, sampled at pixel centres
        def f(x, y):
            x, y, inside = x + .5, y + .5, False
            for (ax, ay), (bx, by) in zip(pts, pts[1:] + pts[:1]):
                if (ay > y) != (by > y) and x < ax + (y - ay) * (bx - ax) / (by - ay): inside = not inside
            return inside
        s.fill(f, c)
    def glyph(s, ch, x, y, c):
        for j, row in enumerate(FONT[ch]):
            for i in range(5):
                if row >> (4 - i) & 1: s.put(x + i, y + j, c)
    def opaque(s): return [(x, y) for y in range(s.h) for x in range(s.w) if s.get(x, y)[3]]
    def blit(s, src, ox, oy):
        for x, y in src.opaque(): s.put(ox + x, oy + y, src.get(x, y))
    def bbox(s):
        xs, ys = zip(*s.opaque()); return min(xs), min(ys), max(xs), max(ys)

def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)

def save_png(rel, img):
    raw = b''.join(b'\0' + bytes(img.p[y * img.w * 4:(y + 1) * img.w * 4]) for y in range(img.h))
    with open(out_path(rel), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', img.w, img.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

# 5x7 bitmap font for '0'-'9' . + - / ^ |: one hex byte per row, bit 4 = leftmost pixel
FONT = dict(zip('0123456789.+-/^|', map(bytes.fromhex, (
    '0E11131519110E 040C040404040E 0E11010204081F 1F02040201110E 02060A121F0202 1F101E0101110E 0608101E11110E '
    '1F010204080808 0E11110E11110E 0E11110F01020C 00000000000C0C 0004041F040400 0000001F000000 01010204081010 '
    '040A1100000000 04040404040404').split())))

# --- sprites
def write_sprite(rel, fw, fh, boxes, anims):
    d = struct.pack('>hhb', fw, fh, len(boxes))
    d += b''.join(bytes([len(bl)]) + b''.join(struct.pack('>4b', *b) for b in bl) for bl in boxes)
    d += bytes([len(anims)]) + b''.join(bytes([len(a)] + a) for a in anims)
    open(out_path(rel), 'wb').write(d)

def strip(frames):
    w, h = frames[0].w, frames[0].h
    img = Img(w * len(frames), h)
    for i, f in enumerate(frames): img.blit(f, i * w, 0)
    return img

def pose(kind, w, h, f, c):
    """Frame f (0 stand, 1/2 walk, 3 jump, 4/5 attack) of a creature facing right."""
    m, cx, b = Img(w, h), w // 2, h - 1
    lift = h // 8 if f == 3 else 0
    if kind in ('human', 'brute'):
        r, tr = max(3, h // 8), (w // 8 if kind == 'human' else w // 6)
        legs = h * 3 // 10; hip = b - legs - lift; neck = hip - h * 3 // 10
        feet = {0: (-2, 2), 1: (-5, 5), 2: (-1, 1), 3: (-4, 3)}.get(f, (-3, 3))
        for dx in feet: m.seg(cx, hip, cx + dx, b - lift - (2 if f == 3 else 0), 1.2, c)
        m.seg(cx, hip, cx, neck, tr, c)
        hy = neck - r + 1
        m.disk(cx + 1, hy, r, c)
        for s in ((-1, 1) if kind == 'brute' else ()):  # horns
            m.seg(cx + 1 + s * 2, hy - r + 1, cx + 1 + s * (r + 1), hy - r - 3, 0.8, c)
        m.clear(cx + r - 1, hy - 1)  # eye
        sh = neck + 2
        m.seg(cx, sh, cx + 4 if f >= 4 else cx - 3 + (f == 1) * 5, sh + (3 if f >= 4 else 8), 1, c)
    elif kind == 'wolf':
        by = b - h // 3 - lift
        m.seg(4, by, w - 8, by, 3, c)
        m.disk(w - 6, by - 3, 3, c)
        m.poly([(w - 8, by - 5), (w - 7, by - 9), (w - 5, by - 5)], c)  # ear
        m.seg(w - 4, by - 2, w - 1, by - 1, 1, c)  # snout
        m.seg(4, by, 1, by - 4, 1, c)  # tail
        m.clear(w - 5, by - 4)
        sw = {1: 3, 2: -3, 3: 2}.get(f, 0)
        for lx in (5, 8, w - 11, w - 8):
            m.seg(lx, by, lx + (sw if lx < cx else -sw), b - lift, 1, c)
    elif kind == 'bat':
        cy = h // 2 - (1 if f == 3 else 0)
        m.disk(cx, cy, 3, c)
        m.poly([(cx - 1, cy - 4), (cx, cy - 6), (cx + 1, cy - 3)], c)
        m.poly([(cx + 1, cy - 3), (cx + 3, cy - 6), (cx + 3, cy - 2)], c)
        wy = {1: -5, 2: 5}.get(f, 0)
        for s in (-1, 1):
            m.poly([(cx, cy - 2), (cx + s * (w // 2), cy - 2 + wy), (cx + s * (w // 2 - 3), cy + 2 + wy // 2), (cx, cy + 2)], c)
        m.clear(cx + 2, cy - 1)
    else:  # plant
        sway = {1: -2, 2: 2, 3: 0}.get(f, 0)
        top = h // 3
        m.rect(cx - 5, b - 4, 11, 5, c)  # root bulb
        m.seg(cx, b - 4, cx + sway, top, 1.2, c)
        for s, y in ((-1, h * 2 // 3), (1, h // 2 + 2)):
            m.poly([(cx, y), (cx + s * 9, y - 5 + sway), (cx + s * 8, y - 1)], c)
        m.disk(cx + sway, top - 4, 6, c)
        m.poly([(cx + sway + 1, top - 4), (cx + sway + 8, top - 8), (cx + sway + 8, top)], (0, 0, 0, 0))  # mouth
        m.clear(cx + sway + 2, top - 7)
    if f >= 4:  # weapon bar to the right, at the attack-box height
        y = h - h * 3 // 4 + h // 6 - 1
        m.rect(cx, y, (w - cx) if f == 5 else w // 4 + 2, 2, c)
        if f == 5: m.rect(w - 3, y - 1, 3, 4, c)
    return m

def hurt(m):  # lean back: shift upper rows to the left
    n = Img(m.w, m.h)
    for y in range(m.h):
        s = (m.h - 1 - y) // 5
        for x in range(m.w):
            if x + s < m.w: n.put(x, y, m.get(x + s, y))
    return n

def dead(m):  # lying flat at the bottom: upright figures rotate, wide ones turn belly-up
    x0, y0, x1, y1 = m.bbox(); bw, bh = x1 - x0 + 1, y1 - y0 + 1
    n = Img(m.w, m.h)
    if bh > bw:
        s = min(1, m.w / bh, m.h / bw); dw, dh = int(bh * s), int(bw * s)
        ox = (m.w - dw) // 2
        for v in range(dh):
            for u in range(dw):
                n.put(ox + u, m.h - dh + v, m.get(x1 - int(v / s), y0 + int(u / s)))
    else:
        for v in range(bh):
            for u in range(bw): n.put(x0 + u, m.h - bh + v, m.get(x0 + u, y1 - v))
    return n

ANIMS6 = [[0], [1, 2], [3], [4, 5, 5], [6, 6], [7]]

def character(name, kind, w, h, c, body=None, atk=None):
    fr = [pose(kind, w, h, f, c) for f in range(6)]; fr += [hurt(fr[0]), dead(fr[0])]
    body = body or (-w // 2 + 2, -(h - 2), w - 4, h - 2)
    atk = atk or (0, -(h * 3 // 4), w, h // 3)
    save_png('character/%s.png' % name, strip(fr))
    write_sprite('character/%s.sprite' % name, w, h, [[body] + ([atk] if i in (4, 5) else []) for i in range(8)], ANIMS6)

def make_sprites():
    character('hero', 'human', 24, 32, (40, 90, 230), (-8, -30, 16, 30), (0, -24, 24, 12))
    for i, (k, w, h, c) in enumerate([('wolf', 24, 24, (128, 128, 128)), ('bat', 20, 16, (130, 50, 170)),
                                      ('plant', 24, 32, (40, 160, 50)), ('human', 24, 28, (130, 20, 20)),
                                      ('brute', 28, 28, (16, 16, 16))]):
        character('monster_%d' % i, k, w, h, c)
    for i, c in enumerate([(240, 210, 30), (40, 160, 50), (130, 80, 40), (245, 245, 245)]):
        save_png('character/npc_%d.png' % i, pose('human', 24, 32, 0, c))
        write_sprite('character/npc_%d.sprite' % i, 24, 32, [[(-8, -30, 16, 30)]], [[0]])
    # door
    d, brown = Img(24, 32), (120, 70, 30)
    d.fill(lambda x, y: 3 <= x <= 20 and (y >= 10 or (x - 11.5) ** 2 + (y - 10) ** 2 <= 81), brown)
    d.clear(16, 19, 2, 2); d.clear(11, 4, 1, 26)  # knob hole, plank gap
    save_png('entity/door.png', d)
    write_sprite('entity/door.sprite', 24, 32, [[(-12, -32, 24, 32)]], [[0]])
    fire, o = [Img(16, 24), Img(16, 24)], (250, 130, 20)
    for k, m in enumerate(fire):  # flame: round base, main tongue, side tongue
        m.disk(8, 17, 5, o); m.poly([(3, 17), ((6, 1), (10, 3))[k], (13, 17)], o)
        m.poly([(9 - 4 * k, 15), (12 - 7 * k, 7 + k), (13 - 7 * k, 15)], o)
    save_png('entity/fire.png', strip(fire))
    write_sprite('entity/fire.sprite', 16, 24, [[(-8, -24, 16, 24)]] * 2, [[0, 1]])
    # dust puffs: growing and fading
    for n, w in ((0, 24), (1, 32)):
        fr = []
        for k in range(3):
            m, col = Img(w, 8), (170, 170, 170, 230 - 70 * k)
            for px in ((w // 2,) if n == 0 else (w // 3, 2 * w // 3)):
                m.disk(px, 5 - k // 2, 1 + k, col)
                m.disk(px - 3 - 2 * k, 6, 1 + k // 2, col); m.disk(px + 3 + 2 * k, 6, 1 + k // 2, col)
            fr.append(m)
        save_png('dust%d.png' % n, strip(fr))
        write_sprite('dust%d.sprite' % n, w, 8, [[]] * 3, [[0, 1, 2]])

# --- other images
def make_images():
    t = Img(64, 32)
    def at(n, x, y, w, h, c): t.rect((n - 1) % 4 * 16 + x, (n - 1) // 4 * 16 + y, w, h, c)
    speck = [(2, 5), (9, 3), (13, 9), (5, 11), (11, 14), (1, 14)]
    brick = [(0, 7, 16, 1), (0, 15, 16, 1), (7, 0, 1, 7), (3, 8, 1, 7), (11, 8, 1, 7)]
    for n, base, dark, marks in (  # tile id, colour, detail colour, detail rects (x, y[, w, h])
            (2, (125, 75, 35), (95, 55, 25), speck), (3, (125, 75, 35), (95, 55, 25), speck),
            (4, (150, 150, 150), (100, 100, 100), brick), (8, (160, 40, 40), (110, 25, 25), brick),
            (5, (180, 120, 60), (130, 80, 35), [(0, 4, 16, 1), (0, 9, 16, 1), (0, 14, 16, 1), (5, 0, 1, 4), (11, 5, 1, 4), (3, 10, 1, 4)]),
            (6, (65, 65, 75), (100, 100, 110), [(3, 3), (4, 4), (5, 4), (10, 8), (11, 9), (11, 10), (6, 12), (7, 13)])):
        at(n, 0, 0, 16, 16, base)
        for r in marks: at(n, *(r + (1, 1))[:4], dark)
    at(3, 0, 0, 16, 4, (70, 170, 50))  # grass top with a ragged edge
    for i in range(0, 16, 3): at(3, i, 4, 2, 1 + i % 2, (70, 170, 50))
    for cx, cy, r, col in ((5, 9, 4, (200, 225, 250)), (10, 8, 4, (200, 225, 250)), (8, 7, 3, (250, 250, 255))):
        t.disk(32 + cx, 16 + cy, r, col)  # cloud (tile 7)
    save_png('tiles.png', t)
    for n, c in ((0, (250, 220, 40)), (1, (230, 40, 40))):
        m = Img(70, 9); [m.glyph(str(d), d * 7 + 1, 1, c) for d in range(10)]
        save_png('num%d.png' % n, m)
    m = Img(128, 8); [m.glyph(ch, i * 8 + 1, 0, (255, 255, 255)) for i, ch in enumerate('0123456789.+-/^|')]
    save_png('icon.png', m)
    for i, c in enumerate([(220, 40, 40), (50, 90, 230), (160, 160, 160), (140, 90, 45), (150, 150, 150),
                           (130, 200, 250), (40, 220, 220), (250, 250, 250)]):
        m = Img(16, 16)
        if i < 2:  # potion bottle
            m.disk(8, 10, 5, c); m.rect(6, 2, 5, 5, c); m.rect(5, 1, 7, 2, c); m.clear(6, 8, 2, 2)
        elif i in (2, 5):  # sword
            m.seg(5, 10, 14, 1, 1, c); m.seg(2, 8, 7, 13, 1, c); m.seg(4, 11, 1, 14, 1, c)
        elif i == 3:  # tunic
            m.poly([(4, 2), (12, 2), (15, 6), (12, 8), (12, 15), (4, 15), (4, 8), (1, 6)], c); m.clear(7, 2, 3, 2)
        elif i == 4:  # helmet
            m.fill(lambda x, y: (x - 8) ** 2 + (y - 10) ** 2 <= 42 and y <= 10, c)
            m.rect(2, 10, 13, 2, c); m.rect(7, 6, 3, 8, c); m.clear(4, 8, 3, 2); m.clear(10, 8, 3, 2)
        elif i == 6:  # gem
            m.poly([(8, 1), (14, 7), (8, 15), (2, 7)], c); m.clear(6, 5, 2, 2)
        else:  # tooth
            m.poly([(3, 3), (13, 3), (12, 10), (10, 15), (8, 10), (6, 15), (4, 10)], c); m.disk(5, 4, 2, c); m.disk(11, 4, 2, c)
        save_png('item%d.png' % i, m)
    m = Img(7, 9); m.poly([(0, 0), (7, 4.5), (0, 9)], (250, 220, 40)); save_png('arrow.png', m)
    m = Img(24, 12); o = (250, 140, 30)
    m.rect(2, 0, 20, 12, o); m.rect(0, 2, 24, 8, o); m.rect(1, 1, 22, 10, o)
    save_png('combo.png', m)

# --- maps (LZSS)
N, F, THRESH, START = 4096, 18, 3, 4096 - 18

def lzss_decode(data):  # port of the game's decoder (TileMap.lzssDecode)
    ring, pos, out, i, flags = bytearray(N), START, bytearray(), 0, 0
    while True:
        flags >>= 1
        if not flags & 256:
            if i >= len(data): break
            flags = data[i] | 0xFF00; i += 1
        if flags & 1:
            if i >= len(data): break
            out.append(data[i]); ring[pos] = data[i]; pos = (pos + 1) & 4095; i += 1
        else:
            if i + 1 >= len(data): break
            p, ln = data[i] | (data[i + 1] & 0xF0) << 4, (data[i + 1] & 15) + 3; i += 2
            for k in range(ln):
                v = ring[(p + k) & 4095]; out.append(v); ring[pos] = v; pos = (pos + 1) & 4095
    return bytes(out)

def lzss_encode(src, literals=2):
    out, i = bytearray(), 0
    while i < len(src):
        flag_at, flag = len(out), 0; out.append(0)
        for bit in range(8):
            if i >= len(src): break
            best, bj = 0, 0
            if i >= literals:  # only cells already written: output positions max(0, i-4095)..i-1
                for j in range(max(0, i - (N - 1)), i):
                    n = 0
                    while n < F and i + n < len(src) and src[j + n] == src[i + n]: n += 1
                    if n > best: best, bj = n, j
                    if n == F: break
            if best >= THRESH:
                p = (START + bj) & 4095
                out += bytes([p & 0xFF, (p >> 4) & 0xF0 | (best - THRESH)]); i += best
            else:
                flag |= 1 << bit; out.append(src[i]); i += 1
        out[flag_at] = flag
    return bytes(out)

ENTRY, DOOR, FIRE, NPC, MON = 0, 10, 20, 30, 40  # marker ids; overlay byte = 9 + id

def build_map(cols, top, under, platforms, markers, clouds=()):  # markers: (marker id, col, row)
    R = 14
    tile = [[-4] + [0] * (cols - 2) + [-4] for _ in range(R)]; over = [[0] * cols for _ in range(R)]
    tile[12][1:-1], tile[13][1:-1] = [top] * (cols - 2), [under] * (cols - 2)
    for a, b in platforms:
        for c in range(a, b + 1): tile[9][c] = -5
    for c, r in clouds: over[r][c] = 7
    for mid, c, r in markers:
        assert tile[r][c] >= 0 and over[r][c] == 0, (mid, c, r)
        assert r == 11 or mid >= MON, (mid, c, r)  # only flyers leave the ground row
        if r == 11: assert tile[12][c] < 0
        over[r][c] = 9 + mid
    return cols, R, tile, over

def sb(v): return struct.pack('b', v)

def make_maps():
    # dungeon markers: door to map 0, entries 0 and 1, then monsters given as (type, col, row)
    std = lambda mons: [(DOOR, 2, 11), (ENTRY, 5, 11), (ENTRY + 1, 6, 11)] + [(MON + t, c, r) for t, c, r in mons]
    sky = [(4, 2), (9, 1), (19, 3), (27, 2), (33, 1)]  # decorative clouds (overlay 7)
    town = [(ENTRY, 3, 11), (ENTRY + 1, 34, 11), (FIRE, 29, 11), (DOOR + 1, 38, 11)] + [(NPC + k, c, 11) for k, c in enumerate((7, 11, 20, 25))]
    maps = [build_map(40, -3, -2, [(14, 17)], town, sky),
            build_map(48, -3, -2, [(20, 23), (33, 36)], std([(0, 12, 11), (1, 18, 8), (2, 24, 11), (3, 30, 11), (4, 38, 11)])),
            build_map(48, -6, -6, [(20, 23), (33, 36)], std([(5, 12, 11), (6, 18, 8), (7, 24, 11), (8, 30, 11), (9, 38, 11)])),
            build_map(40, -8, -8, [(14, 16), (24, 26), (29, 31)], std([(10, 12, 11), (11, 17, 8), (12, 22, 11), (13, 27, 11), (14, 33, 11)]))]
    maps += [build_map(40, -7, -7, [(9, 12), (19, 22), (30, 33)], std([(a, 15, 11), (b, 25, rb)]), sky)
             for a, b, rb in ((15, 16, 8), (17, 18, 8), (19, 14, 11))]
    for n, (cols, rows, tile, over) in enumerate(maps):
        assert cols <= 127 and rows <= 127
        payload = bytes([cols, rows, 0, 0]) + b''.join(sb(tile[r][c]) + sb(over[r][c]) for r in range(rows) for c in range(cols))
        data = b'MAP1' + lzss_encode(payload)
        assert lzss_decode(data[4:]) == payload, n
        limit = cols * rows * 2 + 10
        assert len(data) <= limit and data[5] == cols and data[6] == rows, n
        # the game reads exactly `limit` bytes (zero padded); the decoded prefix must still match
        assert lzss_decode((data + bytes(limit - len(data)))[4:])[:len(payload)] == payload, n
        open(out_path('map/%d.map' % n), 'wb').write(data)

# --- music
def vlq(n):
    b = [n & 0x7F]
    while n > 127: n >>= 7; b.insert(0, n & 0x7F | 0x80)
    return bytes(b)

def make_midi():
    melody = [(60, 1), (64, 1), (67, 1), (72, 2), (67, 1), (65, 1), (64, 1), (62, 2), (60, 1), (62, 1), (64, 1), (60, 3)]
    ev = b'\0\xFF\x51\x03' + (500000).to_bytes(3, 'big') + b'\0\xC0\x49'  # tempo 120 bpm, flute
    for note, beats in melody:
        ev += b'\0' + bytes([0x90, note, 96]) + vlq(96 * beats) + bytes([0x80, note, 0])
    ev += b'\0\xFF\x2F\0'
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev
    open(out_path('0.mid'), 'wb').write(data)
    assert struct.unpack('>4sIHHH4sI', data[:22]) == (b'MThd', 6, 0, 1, 96, b'MTrk', len(data) - 22)
    assert data.endswith(b'\xFF\x2F\0') and data.count(b'\x90') == len(melody)

# --- checks
def png_size(path):
    d = open(path, 'rb').read()
    assert d[:16] == b'\x89PNG\r\n\x1a\n\0\0\0\x0dIHDR' and d[24:26] == b'\x08\x06'
    return struct.unpack('>II', d[16:24])

def check_sprite(rel):
    d = open(os.path.join(OUT, rel), 'rb').read()
    fw, fh, n = struct.unpack('>hhb', d[:5]); i = 5
    for _ in range(n): i += 1 + 4 * d[i]  # skip boxes
    na = d[i]; i += 1
    for _ in range(na):
        ln = d[i]; assert 0 < ln and max(d[i + 1:i + 1 + ln]) < n, rel; i += 1 + ln
    assert i == len(d), rel
    assert png_size(os.path.join(OUT, rel[:-7] + '.png')) == (fw * n, fh), rel

if __name__ == '__main__':
    make_sprites(); make_images(); make_maps(); make_midi()
    for rel in made:
        if rel.endswith('.sprite'): check_sprite(rel)
        if rel.endswith('.png'): png_size(os.path.join(OUT, rel))
    for rel in sorted(made): print('%6d  %s' % (os.path.getsize(os.path.join(OUT, rel)), rel))
    print('%d files' % len(made))
